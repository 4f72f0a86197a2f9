/*
 * Fills two sender templates, message_summary_sender_named and message_summary_tip_sender_alt,
 * with the localized "me" string or the "unknown" string. Each template has a Chat overload that
 * checks the sender id and a ConversationMessage overload that checks getGroupId(), both against
 * the current user id.
 */
package com.melnorix.talkmessage.message.summary;

import app.chat.model.conversation.ConversationMessage;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class SenderNameText {

    public static String formatSenderName(Chat chat) {
        // A matching sender id gives the named template with "me"; any other id gives it with the
        // "unknown" string.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_named, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_named, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }

    public static String formatSenderName(ConversationMessage message) {
        // Decides on getGroupId() instead of a sender id.
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_named, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_sender_named, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }



    public static String formatSenderNameAlt(Chat chat) {
        // Same choice as formatSenderName, filling the tip_sender_alt template instead.
        if (chat.getSenderId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_tip_sender_alt, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_tip_sender_alt, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }

    public static String formatSenderNameAlt(ConversationMessage message) {
        // Decides on getGroupId(), like formatSenderName's ConversationMessage overload.
        if (message.getGroupId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_tip_sender_alt, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_tip_sender_alt, ContextUtils.getAppContext().getString(R.string.message_summary_sender_unknown));
        }
    }
}
