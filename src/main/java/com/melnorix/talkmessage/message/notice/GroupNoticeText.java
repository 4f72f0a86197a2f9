/*
 * Builds the group notice for the GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM case. It uses one
 * template when an id on the message equals the current user id from SettingsStore and another
 * template otherwise, then replaces every #1 with a name.
 */
package com.melnorix.talkmessage.message.notice;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

public final class GroupNoticeText {

    public static String forGroupMessage(Chat chat) {
        String indistinct = (chat.getSenderId() == SettingsStore.getInstance().getCurrentUserId())
                ?
                ContextUtils.getAppContext().getString(R.string.vibration_notice_in_message_group)
                :
                ContextUtils.getAppContext().getString(R.string.listening_notice);

        return indistinct.replace("#1", chat.getSenderName());
    }

    public static String forGroupMessageDto(ConversationMessage message) {
        // Here the group id, not a sender id, is compared with the current user id, and #1 takes
        // message.getName().
        String indistinct = (message.getGroupId() == SettingsStore.getInstance().getCurrentUserId())
                ?
                ContextUtils.getAppContext().getString(R.string.vibration_notice_in_message_group)
                :
                ContextUtils.getAppContext().getString(R.string.listening_notice);

        return indistinct.replace("#1", message.getName());
    }
}
