/*
 * Builds the notice text for the USER_AGREED_TO_ENTER_CHAT_ROOM case of NoticeDispatcher, from
 * either a private conversation model or its message item. The direction selects the incoming or
 * outgoing add-friend template, and the chosen name fills every #1. A direction other than IN or
 * OUT leaves the result "". Each outgoing branch asks the ChatManager singleton for session info.
 */
package com.melnorix.talkmessage.message.notice;

import app.facade.ChatManager;
import app.chat.model.conversation.PrivateConversation;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public final class NameNoticeHelper {

    public static String nameNotice(PrivateConversation conversation) {
        String nameNotice = "";

        PrivateConversation.PrivateConversationDetails privateConversationDetails = conversation.getDetails().get();

        // The direction comes from the conversation details, while the names come from the
        // contact. A null contact makes the chained getName or getId call throw
        // NullPointerException.
        switch (privateConversationDetails.getDirection()) {
            case IN:
                String string = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_apply_add_friend_to_him_in)
                        .replace("#1", conversation.getContact().getName());

                nameNotice = string;
                break;

            case OUT:
                long chatId = conversation.getContact().getId();

                // Outgoing text names the peer by the session display name keyed on the contact
                // id. A null display name makes String.replace throw NullPointerException.
                String displayName = contactService().getSessionInfo(chatId).getDisplayName();

                nameNotice = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_apply_add_friend_to_him)
                        .replace("#1", displayName);
                break;

            default:
                // do nothing.
        }

        return nameNotice;
    }

    public static String nameNoticeFromDto(chat.conversation.PrivateConversation dto) {
        String nameNotice = "";

        // The item carries its own direction and sender name, so only the outgoing branch needs a
        // lookup.
        switch (dto.getDirection()) {
            case IN:

                String string = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_apply_add_friend_to_him_in)
                        .replace("#1", dto.getSenderName());

                nameNotice = string;
                break;

            case OUT:
                long chatId = dto.getChatId();

                String displayName = contactService().getSessionInfo(chatId).getDisplayName();

                nameNotice = ContextUtils.getAppContext()
                        .getString(R.string.vibration_notice_apply_add_friend_to_him)
                        .replace("#1", displayName);
                break;

            default:
                // do nothing.
        }

        return nameNotice;
    }

    private static ChatManager contactService() {
        return ChatManager.getInstance();
    }
}
