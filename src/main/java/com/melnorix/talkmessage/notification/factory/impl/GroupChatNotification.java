/*
 * Builds the title and body for a notification about a group-chat message. The constructor stores
 * the chat id and runs buildMessageText once. That method picks a body for each content type. Only
 * when the body is non-empty does it look up the group's display name through ItemFacade and set
 * the title with the count suffix. Null messages, the user's own messages and several event types
 * end with null content. When previews are off, the sender name and a generic string take the
 * place of the real text.
 */
package com.melnorix.talkmessage.notification.factory.impl;

import c.h.b.l.chat.Chat;
import app.state.SettingsStore;

import app.call.model.AudioCallEvent;
import app.chat.event.vibrate.message.VibrationMessage;
import app.facade.ItemFacade;
import app.message.model.StickerMessage;
import app.message.model.TextMessage;
import app.message.model.give.GivePacket;
import app.message.model.refund.RefundBase;
import app.settings4.DetailsMode;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketStatusText;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.notification.factory.base.BaseNotification;
import com.melnorix.talkmessage.utils.CommonFunc;

public class GroupChatNotification extends BaseNotification {

    private void buildMessageText(Chat message) {
        // Null messages, and messages whose sender id equals SettingsStore's user id, leave
        // content null and the title unset.
        if (message != null && message.getSenderId() != SettingsStore.getInstance().getUserId()) {
            // Reads the group preview level (getPreviewLevel), which is a different setting from
            // the one PersonalChatNotification reads.
            if (isNotificationEnabled()) {
                // Media types join the sender name directly to a resource string with no separator
                // added, while text-like types put ": " between sender and body.
                switch (message.getContent().getContentType()) {
                    case SOUND:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_soundfile);
                        break;
                    case LOCATION:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_locationfile);
                        break;
                    case IMAGE:
                    case GIF:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_imagefile);
                        break;
                    case VIDEO:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_videofile);
                        break;
                    case FILE:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_file);
                        break;
                    case AUDIO_FILE:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_audiofile);
                        break;
                    case PREDEFINED:
                        content = message.getSenderName() + ": " + getContext().getString(R.string.message_notification_predefined);
                        break;
                    case TEXT:
                        // Text goes through EmojiSpans placeholder conversion but, unlike the
                        // private builder, is not ellipsized.
                        content = message.getSenderName() + ": " + EmojiSpans.toEmojiPlaceholderText(((TextMessage) message.getContent()).getText());
                        break;
                    case STICKER:
                        final StickerMessage sticker = (StickerMessage) message.getContent();
                        // Gives, for example, "Bob: [" plus the sticker's package name plus "]".
                        content = message.getSenderName() + ": [" + sticker.getPackageName() + "]";
                        break;
                    case GROUP_ANNOUNCEMENT:
                        content = "" + message.getSenderName() + getContext().getString(R.string.message_notification_GroupAnnou);
                        break;
                    case VIBRATION:
                        // If the content is not a VibrationMessage, content stays null, so the
                        // title step below is skipped as well.
                        if (message.getContent() instanceof VibrationMessage) {
                            if (StringUtils.isEmpty(((VibrationMessage) message.getContent()).getText())) {
                                content = getContext().getString(R.string.message_notification_vibration_group, message.getSenderName());
                            } else {
                                content = getContext().getString(R.string.message_notification_vibration_group_with_text, message.getSenderName(), ((VibrationMessage) message.getContent()).getText());
                            }
                        }
                        break;
                    case PERSONAL_CARD:
                        String cardName = getCardName(message);
                        content = getContext().getString(R.string.card_personal_card_message_group, message.getSenderName(), cardName);
                        break;
                    case GROUP_CARD:
                        // The Chat is not a PrivateConversation, so getGroupCardMessage picks the
                        // group wording.
                        content = getGroupCardMessage(message);
                        break;
                    case JOIN_GROUP_REQUEST:
                        content = String.format(ContextUtils.getAppContext().getString(R.string.message_notification_group_join_request), message.getSenderName());
                        break;
                    case SYSTEM:
                        // The content is cast to GroupMessage. Quit-group events are suppressed by
                        // nulling the content, and every other system action shares one generic
                        // string.
                        if (((GroupMessage)message.getContent()).getActionType() == GroupEventType.QUIT_GROUP) {
                            content = null;
                        } else {
                            content = getContext().getString(R.string.message_notification_system);
                        }
                        break;
                    case AUDIO_CHAT:
                        // buildAudioChatText sets content itself.
                        buildAudioChatText(message);
                        break;
                    case MONEY_TRANSFER:
                        content = message.getSenderName() + getContext().getString(R.string.card_money_transfer_message);
                        break;
                    case GIVE_RED_PACKET:
                        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                            content = ContextUtils.getAppContext().getString(R.string.sent_a_red_packet);
                        } else {
                            content = message.getSenderName() + ": " + "[" + ContextUtils.getAppContext().getString(R.string.red_packet_search_keyword) + "]" + ((GivePacket) message.getContent()).getText();
                        }
                        break;
                    case GIVE_ALIPAY_RED_PACKET:
                        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
                            content = ContextUtils.getAppContext().getString(R.string.sent_a_alipay_red_packet);
                        } else {
                            content = ContextUtils.getAppContext().getString(R.string.notification_give_alipay_red_packet, message.getSenderName());
                        }
                        break;
                    case REDPACKERD_MESSAGE:
                        content = RedPacketStatusText.getStatusText((RefundBase) message.getContent());
                        break;
                    case LINK:
                        content = message.getSenderName() + getContext().getString(R.string.message_notification_link);
                        break;
                    case COLLECT_RED_PACKET:
                    case COLLECT_ALIPAY_RED_PACKET:
                        // Collection events give no body, and therefore no title.
                        content = null;
                        break;
                    default:
                        // Unknown types mark the notification as a fallback and use the message's
                        // preview text through CommonFunc.defaultIfEmpty.
                        isFallback = true;
                        content = CommonFunc.defaultIfEmpty(message.getPreviewText());
                        break;
                }

                // The title is set only when there is a body. With an empty body the title stays
                // unset, and getTitle falls back to the app name.
                if(!StringUtils.isEmpty(content)){
                    // Looks up the group by message.getChatId(), not by the constructor's chatId,
                    // which only feeds the count suffix.
                    final String title = ItemFacade.getInstance().getGroupInfo(message.getChatId()).getDisplayName();
                    if (StringUtils.isEmpty(title)) {
                        final String unknownGroupPrefix = getContext().getResources().getString(R.string.default_group_name);
                        // Without a display name, the title is the bracketed default group name
                        // plus a trailing space, before the count suffix is added.
                        setTitleWithTime("[" + unknownGroupPrefix + "] ");
                    } else {
                        setTitleWithTime(title);
                    }
                }

            } else {
                // With previews off, the sender name becomes the title and the body is a generic
                // string, so the message text is hidden and no group lookup happens.
                setTitleWithTime(message.getSenderName());
                content = getContext().getString(R.string.notification_content);
            }
        } else {
            content = null;
        }
    }

    /**
     * The content must be an AudioCallEvent or the cast throws. Only the start and end of an
     * in-group audio chat give text; other event types clear the content.
     */
    private void buildAudioChatText(Chat chat) {
        AudioCallEvent audioCallEvent = (AudioCallEvent)chat.getContent();
        switch (audioCallEvent.getType()) {
            case START_AUDIO_CHAT_IN_GROUP:
                content = chat.getSenderName() + ": " + getContext().getString(2131822797);
                break;
            case END_AUDIO_CHAT_IN_GROUP:
                content = chat.getSenderName() + ": " + getContext().getString(2131822793);
                break;
            default:
                content = null;
                break;
        }
    }

    public GroupChatNotification(Chat message, long chatId) {
        // Must run before buildMessageText, because setTitleWithTime reads the chatId stored here.
        super(chatId);
        buildMessageText(message);
    }

    @Override
    public Class<?> getTargetClass() {
        return GroupChatActivity.class;
    }

    /**
     * True only when the preview level equals DetailsMode.ENABLED; any other value hides message
     * details.
     */
    protected boolean isNotificationEnabled() {
        return SettingsStore.getInstance().getSettings().getPreviewLevel() == DetailsMode.ENABLED;
    }
}
