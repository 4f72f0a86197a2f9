/*
 * Builds the notice text for the USER_DECLINED_TO_ENTER_CHAT_ROOM case of NoticeDispatcher, from
 * either a private conversation model or its message item. Both methods pick a string resource by
 * direction and fill its #1 placeholder with a name. A direction other than IN or OUT returns "".
 * Incoming text uses the name carried on the object, while outgoing text looks up a display name
 * through the ChatManager singleton.
 */
package com.melnorix.talkmessage.message.notice;

import app.facade.ChatManager;
import app.chat.model.conversation.PrivateConversation;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public final class DeclineNoticeHelper {

    public static String declineNotice(PrivateConversation conversation) {
        String nameNotice = "";

        PrivateConversation.PrivateConversationDetails privateConversationDetails = conversation.getDetails().get();

        // String.replace swaps every "#1", so a name of Ann turns each placeholder into Ann. A
        // null name makes replace throw NullPointerException.
        switch (privateConversationDetails.getDirection()) {
            case IN:
                String string = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_refuse_to_apply_him_in)
                        .replace("#1", conversation.getContact().getName());

                nameNotice = string;
                break;

            case OUT:
                // Outgoing notices name the other side by the session display name keyed on the
                // contact id, not by the contact's own name.
                long chatId = conversation.getContact().getId();
                String displayName = contactService().getSessionInfo(chatId).getDisplayName();

                nameNotice = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_refuse_to_apply)
                        .replace("#1", displayName);
                break;

            default:
                // do nothing.
        }

        return nameNotice;
    }

    public static String declineNoticeFromDto(chat.conversation.PrivateConversation dto) {
        String declineNotice = "";

        switch (dto.getDirection()) {
            case IN:
                String string = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_refuse_to_apply_him_in)
                        .replace("#1", dto.getSenderName());

                declineNotice = string;
                break;

            case OUT:
                // This is the same outgoing lookup as declineNotice, keyed on the item's chat id
                // instead of a contact id.
                long chatId = dto.getChatId();

                String displayName = contactService().getSessionInfo(chatId).getDisplayName();

                declineNotice = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_refuse_to_apply)
                        .replace("#1", displayName);
                break;

            default:
                // do nothing.
        }

        return declineNotice;
    }

    private static ChatManager contactService() {
        return ChatManager.getInstance();
    }
}
