/*
 * Inflates the banner that ChatBarController shows and renders a message preview into it.
 * setChatBarText(PrivateConversation) turns each content type into a short text. TEXT gives the
 * message text; media types give a resource label placed between a prefix string and a suffix
 * string; cards, calls, transfers and red packets give a formatted string that uses the sender
 * name. That text is then put after the sender name, which is coloured with the skin's link
 * colour. The VibrateModel overload builds the same layout from a template. initView runs in the
 * constructor, so textView is set before either setter runs.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.model2.VibrateModel;
import chat.conversation.PrivateConversation;
import app.message.model.AudioMessage;
import app.message.model.LinkMessage;
import app.message.model.PredefinedMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.call.model.AudioCallEvent;
import app.message.model.refund.RefundBase;
import app.chat.event.vibrate.VibrationEvent;

import com.google.common.base.Strings;
import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.message.notice.NoticeDispatcher;
import com.melnorix.talkmessage.message.summary.MessageSummaryFormatter;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.MessageConverter;

public class ChatBarView extends RelativeLayout {
    private View rootView;
    private TextView textView;

    public ChatBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its own root layout params are dropped and
        // replaced by the explicit params below.
        View view = inflater.inflate(2131493111, null);

        // The banner is full width with a fixed height of 48dp, centred vertically in this
        // RelativeLayout.
        LayoutParams layoutparams = new LayoutParams(LayoutParams.FILL_PARENT, UiUtils.dpToPx(48.0F));
        layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(view, layoutparams);
        // Both ids must exist in the inflated layout: a missing id leaves its field null, and for
        // rootView the next line would throw.
        textView = (TextView) this.findViewById(R.id.banner);
        rootView = findViewById(R.id.rlRoot);
        rootView.setBackgroundResource(2131099817);
    }

    /**
     * ChatBarController runs its show animation on this inner root, not on the ChatBarView itself.
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * The content is chosen by type and shown as nickname, a separator string, two spaces and the
     * content. Empty or null content clears the text instead of showing only the name. nickName
     * must be non-null, since its length sets the colour span.
     */
    public void setChatBarText(PrivateConversation conversation) {
        String nickName = conversation.getSenderName();
        // pre and end wrap the media label; for IMAGE, for example, the text is pre, then the
        // image label, then end.
        String pre = getResources().getString(2131822292);
        String end = getResources().getString(2131821206);
        String content = "";
        switch (conversation.getContent().getContentType()) {
            case TEXT:
                content = ((TextMessage) conversation.getContent()).getText();
                break;
            case SOUND:
                content = pre + getResources().getString(2131822933) + end;
                break;
            case IMAGE:
            case GIF:
                content = pre + getResources().getString(2131821785) + end;
                break;
            case FILE:
                content = pre + getResources().getString(2131821540) + end;
                break;
            case AUDIO_FILE:
                // Audio files show their own name between the wrappers instead of a fixed label,
                // and stickers likewise show their package name.
                content = pre + ((AudioMessage) conversation.getContent()).getName() + end;
                break;
            case VIDEO:
                content = pre + getResources().getString(2131823344) + end;
                break;
            case LOCATION:
                content = pre + getResources().getString(2131821915) + end;
                break;
            case STICKER:
                content = pre + ((StickerMessage) conversation.getContent()).getPackageName() + end;
                break;
            case SYSTEM:
                content = MessageSummaryFormatter.eventSummary(conversation);
                break;
            case PREDEFINED:
                // A POKE reads as the nickname followed by a fixed phrase; every other predefined
                // message gets one generic string.
                if (((PredefinedMessage) conversation.getContent()).getType() == PredefinedMessage.PredefinedType.POKE) {
                    content = nickName + getResources().getString(2131822425);
                } else {
                    content = getResources().getString(2131821138);
                }
                break;
            case UNKNOWN:
                content = CommonFunc.defaultIfEmpty(MessageConverter.getUnknownContentText(conversation));
                break;
            case VIBRATION:
                VibrationEvent event = (VibrationEvent) conversation.getContent();
                // A vibration of unknown type falls back to the raw body text; the other types
                // take their text from NoticeDispatcher.
                switch (event.getVibrationType()) {
                    case UNKNOWN:
                        content = CommonFunc.defaultIfEmpty(conversation.getBody());
                        break;
                    default:
                        content = NoticeDispatcher.userNoticeTextFromDto(conversation);
                }
                break;
            case GROUP_CARD:
                String title = conversation.getSenderName();
                content = String.format(getContext().getString(2131822545), title);
                break;
            // Personal cards and bot user cards share one format string, and GROUP_CARD uses its
            // own. Each one fills in the sender name, not the subject of the card.
            case PERSONAL_CARD:
                title = conversation.getSenderName();
                content = String.format(getContext().getString(2131822544), title);
                break;
            case BOT_USER_CARD:
                title = conversation.getSenderName();
                content = String.format(getContext().getString(2131822544), title);
                break;
            case AUDIO_CHAT:
                AudioCallEvent vedioCallEvent = (AudioCallEvent) conversation.getContent();
                // A call event type not listed here leaves content empty, so the banner text is
                // cleared. NO_RESPONSE joins the name and the text without the ": " that the other
                // cases insert.
                switch (vedioCallEvent.getType()) {
                    case START_AUDIO_CHAT:
                        content = conversation.getSenderName() + ": " + ContextUtils.getAppContext().getString(2131822796);
                        break;
                    case AUDIO_CHAT_END:
                        content = conversation.getSenderName() + ": " + ContextUtils.getAppContext().getString(2131821551);
                        break;
                    case AUDIO_CHAT_CANCELED:
                        content = conversation.getSenderName() + ": " + ContextUtils.getAppContext().getString(2131821069);
                        break;
                    case AUDIO_CHAT_REJECTED:
                        content = conversation.getSenderName() + ": " + ContextUtils.getAppContext().getString(2131822626);
                        break;
                    case NO_RESPONSE:
                        content = conversation.getSenderName() + ContextUtils.getAppContext().getString(2131822150);
                        break;
                }
                break;

            case LINK:
                content = ContextUtils.getAppContext().getString(2131822876)
                        + ((LinkMessage) conversation.getContent()).getUrl();
                break;
            case MONEY_TRANSFER:
                content = conversation.getSenderName() + ContextUtils.getAppContext().getString(2131822541);
                break;
            case GIVE_ALIPAY_RED_PACKET:
                content = String.format(ContextUtils.getAppContext().getString(2131822790), conversation.getSenderName());
                break;
            case GIVE_RED_PACKET:
                content = String.format(ContextUtils.getAppContext().getString(2131822789), conversation.getSenderName());

                break;
            case REDPACKERD_MESSAGE:
                content = RedPacketStatusText.getStatusText((RefundBase) conversation.getContent());
                break;
            // Collecting a red packet gives empty content, which clears the banner text below.
            case COLLECT_RED_PACKET:
            case COLLECT_ALIPAY_RED_PACKET:
                content = "";
                break;
            // Any content type not handled above gets one generic fallback string.
            default:
                content = ContextUtils.getAppContext().getString(2131820894);
        }
        if (!Strings.isNullOrEmpty(content)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    nickName + getResources().getString(2131821139) + "  " + content);
            ForegroundColorSpan NickNameColor = new ForegroundColorSpan(
                    SkinManager.getInstance().getSkinResources().getLinkColor());
            // The span covers the nickname plus one more character, the first character of the
            // separator; a three-letter name colours indices 0 to 3. EXCLUSIVE_INCLUSIVE makes
            // text inserted at the span's end take the colour too.
            builder.setSpan(NickNameColor, 0, nickName.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText("");
        }

    }

    /**
     * The #1 placeholder in the template is replaced by the target nickname, else by the room
     * owner name, else by a fixed fallback name. ":" and the model's content are appended when the
     * content is present. The chosen name is also the coloured prefix, so it shows again wherever
     * the template holds #1.
     */
    public void setChatBarText(VibrateModel vibrateModel) {
        String content = getResources().getString(2131820984);
        String nickname;
        if (Strings.isNullOrEmpty(vibrateModel.getTargetNickname())) {
            if (Strings.isNullOrEmpty(vibrateModel.getRoomOwnerName())) {
                nickname = "有人";
            } else {
                nickname = vibrateModel.getRoomOwnerName();
            }
        } else {
            nickname = vibrateModel.getTargetNickname();
        }
        content = content.replace("#1", nickname);
        if (!Strings.isNullOrEmpty(vibrateModel.getContent())) {
            content = content + ":" + vibrateModel.getContent();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(
                nickname + getResources().getString(2131821139) + "  " + content);
        ForegroundColorSpan NickNameColor = new ForegroundColorSpan(
                SkinManager.getInstance().getSkinResources().getLinkColor());
        builder.setSpan(NickNameColor, 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }
}
