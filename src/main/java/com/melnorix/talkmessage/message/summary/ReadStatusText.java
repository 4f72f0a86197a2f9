/*
 * Returns the message_summary_sender_viewed text filled with either the localized "me" string or
 * the "unknown" string. No real sender name is inserted.
 */
package com.melnorix.talkmessage.message.summary;

import app.chat.model.conversation.ConversationMessage;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class ReadStatusText {

    public static String formatReadStatus(Chat chat) {
        // "me" is used only when the sender id equals the current user id.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_viewed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_viewed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }

    public static String formatReadStatus(ConversationMessage message) {
        // This overload decides by comparing getGroupId() with the current user id.
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_viewed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_viewed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }
}
