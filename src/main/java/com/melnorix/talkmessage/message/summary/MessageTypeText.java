/*
 * Returns the message_summary_sender_typed text with either the localized "me" string or the
 * "unknown" string as its argument. No other sender name is used.
 */
package com.melnorix.talkmessage.message.summary;

import app.chat.model.conversation.ConversationMessage;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class MessageTypeText {

    public static String formatMessageType(Chat chat) {
        // Chooses "me" only when the sender id equals the current user id.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_typed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_typed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }

    public static String formatMessageType(ConversationMessage message) {
        // This overload makes the choice by comparing getGroupId() with the current user id.
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_typed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_typed, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }
}
