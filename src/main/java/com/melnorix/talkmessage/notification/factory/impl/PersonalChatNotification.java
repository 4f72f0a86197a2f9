/*
 * Builds the title and body for a notification about a one-to-one message. The constructor runs
 * buildMessageText once. That method first sets the sender name as the title, with the count
 * suffix, and then fills the body by content type, or uses a generic body when details are hidden.
 * A null message, a null sender name or the user's own message leaves both title and content
 * unset.
 */
package com.melnorix.talkmessage.notification.factory.impl;

import chat.conversation.PrivateConversation;
import app.state.SettingsStore;

import app.call.model.AudioCallEvent;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.message.model.AvChatMessage;
import app.message.model.MoneyTransferMessage;
import app.message.model.RecommendMessage;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.give.GivePacket;
import app.message.model.refund.RefundBase;
import app.settings4.DetailsMode;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.cells.outgoing2.PersonalSendTextRow;
import com.melnorix.talkmessage.notification.TextEllipsizer;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;
import com.melnorix.talkmessage.utils.CommonFunc;

public class PersonalChatNotification extends BaseNotification {

    public PersonalChatNotification(PrivateConversation conversation, long chatId) {
        // Must run first, because setTitleWithTime inside buildMessageText reads the chatId stored
        // here.
        super(chatId);
        buildMessageText(conversation);
    }

    private void buildMessageText(PrivateConversation message) {
        // A null sender name is rejected as well, since it serves as the title and appears in
        // several bodies.
        if (message != null && message.getSenderName() != null && message.getSenderId() != SettingsStore.getInstance().getUserId()) {
            // Set before the switch, so content types that end with null content still carry a
            // title.
            setTitleWithTime(message.getSenderName());
            // Reads getDetailsVisibility, which is a different setting from the group builder's
            // preview level.
            if (isNotificationEnabled()) {
                switch (message.getContent().getContentType()) {
                    case SOUND:
                        // Unlike the group builder, media bodies have no sender prefix, because
                        // the title already names the sender.
                        content = "" + getContext().getString(R.string.message_notification_soundfile);
                        break;
                    case LOCATION:
                        content = "" + getContext().getString(R.string.message_notification_locationfile);
                        break;
                    case IMAGE:
                    case GIF:
                        content = "" + getContext().getString(R.string.message_notification_imagefile);
                        break;
                    case VIDEO:
                        content = "" + getContext().getString(R.string.message_notification_videofile);
                        break;
                    case FILE:
                        content = "" + getContext().getString(R.string.message_notification_file);
                        break;
                    case AUDIO_FILE:
                        content = "" + getContext().getString(R.string.message_notification_audiofile);
                        break;
                    case PREDEFINED:
                        content = getContext().getString(R.string.message_notification_predefined);
                        break;
                    case TEXT:
                        content = EmojiSpans.toEmojiPlaceholderText(((TextMessage) message.getContent()).getText());
                        // After emoji placeholder conversion, TextEllipsizer shortens the text;
                        // the group builder leaves text at full length.
                        content = TextEllipsizer.ellipsize(content);
                        break;
                    case STICKER:
                        final StickerMessage sticker = (StickerMessage) message.getContent();
                        content = "[" + sticker.getPackageName() + "]";
                        break;
                    case PERSONAL_CARD:
                        String cardName = getCardName(message);
                        // The formatted string receives both the sender name and the card name
                        // from getCardName.
                        content = getContext().getString(R.string.card_personal_card_message, message.getSenderName(), cardName);
                        break;
                    case BOT_USER_CARD:
                        // Bot user cards fill the same string with the value from getBotUserName
                        // in place of a card name.
                        content = getContext().getString(R.string.card_personal_card_message, message.getSenderName(), getBotUserName(message));
                        break;
                    case GROUP_CARD:
                        // A PrivateConversation makes isGroupMessage false, so the private wording
                        // is picked.
                        content = getGroupCardMessage(message);
                        break;
                    case VIBRATION:
                        // Checks for TextVibrationMessage, a different class from the group
                        // builder's VibrationMessage; any other content leaves content null.
                        if (message.getContent() instanceof TextVibrationMessage) {
                            if (StringUtils.isEmpty(((TextVibrationMessage) message.getContent()).getText())) {
                                content = getContext().getString(R.string.message_notification_vibration, message.getSenderName());
                            } else {
                                content = getContext().getString(R.string.message_notification_vibration_with_text, message.getSenderName(), ((TextVibrationMessage) message.getContent()).getText());
                            }
                        }
                        break;
                    case SYSTEM:
                        // There is no quit-group filtering here: every system message gets the
                        // generic string.
                        content = getContext().getString(R.string.message_notification_system);
                        break;
                    case AUDIO_CHAT:
                        buildAudioChatText(message);
                        break;
                    case PERSONAL_AUDIO_NIM:
                    case GROUP_AUDIO_NIM:
                    case PERSONAL_VIDEO_NIM:
                    case GROUP_VIDEO_NIM:
                        AvChatMessage avChatMessage = (AvChatMessage)message.getContent();
                        boolean isSend  = message.getSenderId() == SettingsStore.getInstance().getUserId();
                        // The status text comes from PersonalSendTextRow.getCallStatusText, with
                        // isSend telling whether the current user sent the message.
                        content = PersonalSendTextRow.getCallStatusText(true, isSend, avChatMessage);
                        break;
                    case MONEY_TRANSFER:
                        MoneyTransferMessage transferMessage = (MoneyTransferMessage) message.getContent();
                        // The amount goes through CommonFunc.formatTwoDecimals, and then
                        // String.format places the sender name and the amount into the
                        // title_money_transfer string.
                        content = String.format(getContext().getString(R.string.title_money_transfer), message.getSenderName(), CommonFunc.formatTwoDecimals(transferMessage.getAmount()));
                        break;
                    case GIVE_RED_PACKET:
                        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                            content = ContextUtils.getAppContext().getString(R.string.sent_a_red_packet);
                        } else {
                            content = "[" + ContextUtils.getAppContext().getString(R.string.red_packet_search_keyword) + "]" + ((GivePacket) message.getContent()).getText();
                        }
                        break;
                    case GIVE_ALIPAY_RED_PACKET:
                        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                            content = ContextUtils.getAppContext().getString(R.string.sent_a_alipay_red_packet);
                        } else {
                            content = ContextUtils.getAppContext().getString(R.string.notification_give_alipay_red_packet, message.getSenderName());
                        }
                        break;
                    case RECOMMEND_MESSAGE:
                        // The recommendation text is used as it is, with no prefix and no
                        // ellipsizing.
                        content = ((RecommendMessage) message.getContent()).getText();
                        break;
                    case REDPACKERD_MESSAGE:
                        content = RedPacketStatusText.getStatusText((RefundBase) message.getContent());
                        break;
                    case LINK:
                        content = message.getSenderName() + getContext().getString(R.string.message_notification_link);
                        break;
                    case COLLECT_RED_PACKET:
                    case COLLECT_ALIPAY_RED_PACKET:
                        // Collection events give null content, although the title was already set
                        // above.
                        content = null;
                        break;
                    default:
                        // Unknown types mark the notification as a fallback and use the preview
                        // text through CommonFunc.defaultIfEmpty.
                        isFallback = true;
                        content = CommonFunc.defaultIfEmpty(message.getPreviewText());
                        break;
                }


            } else {
                // With details hidden, only a generic private-chat body is used; the title set
                // above still shows the sender.
                content = getContext().getString(R.string.notification_content_personal);
            }

        } else {
            content = null;
        }
    }

    /**
     * The content is cast to AudioCallEvent. Start, end, cancel and reject events prefix the
     * sender name and ": ", while no-response joins the name and string with no separator. Other
     * types clear the content.
     */
    private void buildAudioChatText(PrivateConversation message) {
        AudioCallEvent audioCallEvent = (AudioCallEvent)message.getContent();
        switch (audioCallEvent.getType()) {
            case START_AUDIO_CHAT:
                content = message.getSenderName() + ": " + getContext().getString(2131822796);
                break;
            case AUDIO_CHAT_END:
                content = message.getSenderName() + ": " + getContext().getString(2131821551);
                break;
            case AUDIO_CHAT_CANCELED:
                content = message.getSenderName() + ": " + getContext().getString(R.string.audio_chat_cancel);
                break;
            case AUDIO_CHAT_REJECTED:
                content = message.getSenderName() + ": " + getContext().getString(R.string.audio_chat_reject);
                break;
            case NO_RESPONSE:
                content = message.getSenderName() + getContext().getString(R.string.group_member_not_response);
                break;
            default:
                content = null;
                break;
        }
    }


    @Override
    public Class<?> getTargetClass() {
        return PersonalChatActivity.class;
    }

    /**
     * True only when the details visibility equals DetailsMode.ENABLED.
     */
    protected boolean isNotificationEnabled() {
        return SettingsStore.getInstance().getSettings().getDetailsVisibility() == DetailsMode.ENABLED;
    }
}
