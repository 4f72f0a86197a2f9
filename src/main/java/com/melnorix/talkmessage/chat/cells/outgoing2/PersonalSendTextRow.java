/*
 * Renders an outgoing personal text row and exposes a static helper that turns an audio or video
 * call event into display text. createView inflates or reuses the tagged holder. bindSendContent
 * then sets the close icon, text, a one-time quote highlight, margins, link preview, status cell,
 * name labels, padding and action strip, and bindUserAvatar fills the avatar. bindExtra sets the
 * bubble background from the content type and retry count. The holder field keeps the last bound
 * holder for onDataLoaded.
 */
package com.melnorix.talkmessage.chat.cells.outgoing2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.g.elogin.R;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell.CellType;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import app.message.model.AvChatMessage;
import app.message.model.AvChatMessage.AvChatEvent;
import app.message.model.MessageContent.ContentType;
import message.content.ResourceInfo;

public final class PersonalSendTextRow extends MessageStatusCell implements LinkView.LinkViewListener {
    private ChatMessageViewHolder holder;

    public PersonalSendTextRow() {

    }

    /**
     * Builds call text from the raw content, prefixed with the video-call label and a space for
     * video calls. If the content parses as an integer that maps to one of the listed events, a
     * sender or recipient string chosen by isSend replaces the text and drops that prefix. Any
     * exception from parsing or mapping is swallowed, keeping the prefixed raw content. With
     * needChatType, the chat-type label is prepended with no separator. For example, a sender's
     * reject event yields av_reject_sender, or the chat-type label followed by it.
     */
    public static String getCallStatusText(boolean needChatType, boolean isSend, AvChatMessage message) {
        Context context = ContextUtils.getAppContext();
        String callInfo = message.getContent();

        if (message.isVideoCall()) { // handle video call message
            callInfo = ContextUtils.getAppContext().getString(R.string.im_chat_call_video_message) + " " + callInfo;
        }

        try {
            AvChatEvent custom = AvChatEvent.from(Integer.parseInt(message.getContent()));

            // Init and start share one pair of strings: outgoing when isSend, incoming otherwise.
            switch (custom) {
                case AV_CHAT_INIT:
                case AV_CHAT_START:
                    callInfo = (isSend) ? context.getResources().getString(R.string.outgoing_video_call)
                            : context.getResources().getString(R.string.incoming_video_call);
                    
                    break;
                case AV_CHAT_REJECT:
                    callInfo = (isSend) ? context.getResources().getString(R.string.av_reject_sender)
                            : context.getResources().getString(R.string.av_reject_recipient );
                    break;
                case AV_CHAT_CANCEL:
                	 callInfo = (isSend) ? context.getResources().getString(R.string.av_cancel_sender)
                             : context.getResources().getString(R.string.av_cancel_recipient );
                    break;
                case AV_CHAT_TIME_OUT:
                    callInfo = (isSend) ? context.getResources().getString(R.string.av_call_no_response)
                            : context.getResources().getString(R.string.av_cancel_recipient );
                    break;
                case AV_CHAT_CALL_FAILED:
                    callInfo = (isSend) ? context.getResources().getString(R.string.av_chat_call_failed_sender)
                            : context.getResources().getString(R.string.av_chat_call_failed_recipient);
                    break;
                // Any other event leaves callInfo as built above.
                default:
                    break;

            }
        } catch (Exception ignore) {
        }

        if (needChatType) {
            // Audio call types, personal or group, give the audio chat label. Every other type
            // gives the video chat label.
            String typeText = message.getContentType() == ContentType.PERSONAL_AUDIO_NIM
                    || message.getContentType() == ContentType.GROUP_AUDIO_NIM ? ContextUtils.getAppContext().getResources()
                    .getString(R.string.av_audio_chat) : ContextUtils.getAppContext().getResources().getString(R.string.av_video_chat);

            return typeText + callInfo;
        }

        return callInfo;
    }

    /**
     * Sets the content layout's top margin: 0 normally and the chat_row_top dimension for
     * timed-out messages. The cast assumes contentLayout sits in a LinearLayout.
     */
    private void bindLayout(ChatMessageViewHolder viewHolder) {
        if (viewHolder.contentLayout != null) {
            if (!message.isTimeout()) {
                ((LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams()).topMargin = (int) context.getResources()
                        .getDimension(R.dimen.chat_row_top);
            }
        }

        // The link color follows the current skin tint and is reapplied on every bind, so recycled
        // rows pick up the current tint.
        if (viewHolder.autoLinkTextView != null) {
            viewHolder.autoLinkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        }
    }

    /**
     * Binds everything but the avatar. closeIcon and the text view are used without null checks,
     * so the layout must provide both.
     */
    private void bindSendContent(ChatMessageViewHolder holder) {
        ContentType contentType = message.getPredefineType();
        int icon;

        if (contentType == ContentType.PERSONAL_AUDIO_NIM || contentType == ContentType.GROUP_AUDIO_NIM) {
            icon = R.drawable.icon_chat_audio_close;
        } else {
            icon = R.drawable.icon_chat_close;
        }

        holder.closeIcon.setImageResource(icon);

        String text = message.getText();

        holder.autoLinkTextView.setLinkText(text, message);

        // The quote highlight shows once. The original flag is cleared right away, so later binds
        // of the same message show plain text.
        if (message.isOriginal()) {
            message.setOriginal(false, null);

            if (!StringUtils.isEmpty(message.getTag())) {
                holder.autoLinkTextView.setLinkTextWithQuote(message.getPreview().getEditableText(), message);
                // The quoted text object is captured so the reset 3000 ms later replaces it only
                // if the view still shows that exact object, compared by reference. If the
                // recycled view was rebound to another message in the meantime, its new text is
                // left alone.
                final CharSequence quotedText = holder.autoLinkTextView.getText();
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.autoLinkTextView.getText() == quotedText) {
                            holder.autoLinkTextView.setLinkText(message.getPreview().getEditableText(), message);
                        }
                    }
                }, 3000);
            }
        }

        this.setRowTag(holder.autoLinkTextView);
        bindLayout(holder);
        LinkPreviewManager.getInstance().bindLinkView(context, message, holder, (ViewGroup) holder.getCurrentView(), this);
        bindCell(holder);

        this.bindNameViews(holder.sizeText, holder.durationText);
        // There is no top padding when the extension is present, and 7dp through dpToPx otherwise.
        if (message.getExt().isPresent()) {
            holder.autoLinkTextView.setPadding(0, 0, 0, 0);
        } else {
            holder.autoLinkTextView.setPadding(0, UiUtils.dpToPx(7), 0, 0);
        }

        // When extra resource info exists, the action strip is shown with a badge loaded from the
        // resolved resource path (mini-app fallback) and the resource type. Otherwise it is set to
        // GONE.
        if (holder.actionLayout != null) {
            ResourceInfo resourceInfo = message.getMessageExtra();

            if (resourceInfo != null) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(resourceInfo.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(R.drawable.icon_default_miniapp));
                holder.subHintText.setText(resourceInfo.getType());
            } else {
                holder.actionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the bubble background. Money transfers get the add drawable. Both red-packet kinds
     * get the selected card drawable when retryCount is non-zero and the plain card drawable at
     * zero. Everything else gets the record drawable.
     */
    private Drawable getStatusDrawable() {
        if (message.getPredefineType() == ContentType.MONEY_TRANSFER) {
            return SkinManager.getInstance().getAddDrawable();
        }

        if (message.getPredefineType() == ContentType.GIVE_RED_PACKET
                || message.getPredefineType() == ContentType.GIVE_ALIPAY_RED_PACKET) {
            if (message.getRetryCount() != 0) {
                return SkinManager.getInstance().getCardSelectedDrawable();
            } else {
                return SkinManager.getInstance().getCardDrawable();
            }
        }

        return SkinManager.getInstance().getRecordDrawable();
    }

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        // This is holder reuse as in the other rows. On a null convertView the layout is inflated
        // and each child is looked up once; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_chat_send_personal_text, viewGroup, false);
            holder.autoLinkTextView = (AutoLinkTextView) convertView.findViewById(R.id.text);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar);
            holder.setCurrentView(convertView.findViewById(R.id.content));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatarIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration);
            holder.retryIcon = (ImageView) convertView.findViewById(R.id.retry);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectButton);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.actionLayout);
            holder.badgeImage = (RoundedImageView) convertView.findViewById(R.id.badgeImage);
            holder.subHintText = (TextView) convertView.findViewById(R.id.subHintText);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.close_icon);

            this.adjustTextSize(holder.autoLinkTextView);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        // Content is bound before the avatar, and the content view is then tagged for the row.
        bindSendContent(holder);
        bindUserAvatar(holder);
        this.setRowTag(holder.getCurrentView());

        return convertView;
    }

    @Override
    public void onDataLoaded() {
        // Once data loads, this replaces the text with the rendered preview, but only for
        // non-empty text and an existing text view.
        if(!StringUtils.isEmpty(message.getText())) {
            if (holder.autoLinkTextView != null) {
                holder.autoLinkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
            }
        }

    }

    @Override
    public void bindExtra(final ChatMessageViewHolder holder) {
        // The status background is applied only when the holder has a content view.
        if (holder.getCurrentView() != null) {
            UiUtils.setBackgroundCompat(holder.getCurrentView(), getStatusDrawable());
        }
    }

    @Override
    public CellType getType() {
        // Only PERSONAL_AUDIO_NIM maps to the audio cell type. GROUP_AUDIO_NIM and every other
        // type map to the video one.
        return (message.getPredefineType() == ContentType.PERSONAL_AUDIO_NIM) ? CellType.SEND_PERSONAL_AUDIO_NIM
                : CellType.SEND_PERSONAL_VIDEO_NIM;
    }

    @Override
    public void onNoData() {

    }
}
