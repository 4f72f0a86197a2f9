/*
 * Turns a vibration event into display text by casting the payload to VibrationEvent and switching
 * on its vibration type. Group events, from a Chat or a ConversationMessage, go to
 * ReasonTextHelper or GroupNoticeText. Private events, from either conversation type, go to
 * TextNoticeHelper, NameNoticeHelper or DeclineNoticeHelper. Each method has a model variant and
 * an item variant that call the matching helper pair. Any type not listed in a switch gives an
 * empty string.
 */
package com.melnorix.talkmessage.message.notice;

import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;
import app.chat.event.vibrate.VibrationEvent;

public final class NoticeDispatcher {

    public static String groupNoticeText(Chat chat) {
        // A payload that isn't a VibrationEvent throws ClassCastException here. ReasonTextHelper
        // later casts the same content to VibrationMessage, so owner-vibrate payloads must be that
        // type as well.
        VibrationEvent vibrationEvent = (VibrationEvent)(chat.getContent());

        String text = "";

        switch (vibrationEvent.getVibrationType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                // vibrate reason. 此类型通知为群消息
                text = ReasonTextHelper.reasonText(chat);
                break;

            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                // 有人进了聊天
                text = GroupNoticeText.forGroupMessage(chat);
                break;

        }

        return text;
    }

    public static String groupNoticeTextFromDto(ConversationMessage message) {
        // The item variant reads the event from getOwner() rather than from a content field.
        VibrationEvent vibrationEvent = (VibrationEvent) (message.getOwner());

        String text = "";

        switch (vibrationEvent.getVibrationType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                // vibrate reason. 此类型通知为群消息
                text = ReasonTextHelper.reasonTextFromDto(message);
                break;

            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                // 有人进了聊天
                text = GroupNoticeText.forGroupMessageDto(message);
                break;

        }

        return text;
    }

    public static String userNoticeText(PrivateConversation conversation) {
        // The event sits in the sender of the conversation details. For the user-vibrate case,
        // TextNoticeHelper casts that same object to TextVibrationMessage.
        VibrationEvent vibrationMessage = (VibrationEvent) conversation.getDetails().get().getSender();

        String text = "";

        switch (vibrationMessage.getVibrationType()) {
            case USER_VIBRATE_USER:
                // 哼哼
                text = TextNoticeHelper.textNotice(conversation);
                break;

            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                text = NameNoticeHelper.nameNotice(conversation);
                break;

            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                text = DeclineNoticeHelper.declineNotice(conversation);
                break;

        }

        return text;
    }

    /**
     * Message-item (chat.conversation.PrivateConversation) twin of userNoticeText. Each case calls the matching FromDto helper.
     */
    public static String userNoticeTextFromDto(chat.conversation.PrivateConversation dto) {

        // This reads from getContent(), which TextNoticeHelper.textNoticeFromDto casts again to
        // TextVibrationMessage.
        VibrationEvent vibrationMessage = (VibrationEvent) dto.getContent();

        String text = "";

        switch (vibrationMessage.getVibrationType()) {
            case USER_VIBRATE_USER:
                // 哼哼
                text = TextNoticeHelper.textNoticeFromDto(dto);
                break;

            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                text = NameNoticeHelper.nameNoticeFromDto(dto);
                break;

            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                text = DeclineNoticeHelper.declineNoticeFromDto(dto);
                break;

        }

        return text;
    }
}
