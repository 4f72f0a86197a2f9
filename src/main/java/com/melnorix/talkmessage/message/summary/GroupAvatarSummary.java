/*
 * Builds the one-line notice shown when a group photo is changed or deleted, from either a chat
 * message or a conversation entry. Both methods fill the same string resource with a display name.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.model.conversation.ConversationMessage;

public class GroupAvatarSummary {
    public static String groupAvatarMessage(Chat message) {
        // When the sender id matches the signed-in user id, the user's own stored name is used.
        // Otherwise the sender name carried by the message is used.
        if (message.getSenderId() == SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.user_change_group_photo, SettingsStore.getInstance().getUserName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.user_change_group_photo, message.getSenderName());
        }
    }

    public static String groupAvatarSession(ConversationMessage message) {
        // The conversation variant compares the entry's group id, not a sender id, with the user
        // id. On no match it falls back to the entry's name.
        if (message.getGroupId() == SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.user_change_group_photo, SettingsStore.getInstance().getUserName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.user_change_group_photo, message.getName());
        }
    }
}
