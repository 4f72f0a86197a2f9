/*
 * Formats the message_summary_quote summary for a GroupOwnerChangedEvent from a Chat or a
 * ConversationMessage. It names either the current user, through the localized "me" string, or the
 * person carried by the event.
 */
package com.melnorix.talkmessage.message.summary;

import app.chat.model.conversation.ConversationMessage;
import im.group.event.GroupOwnerChangedEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class QuoteTextFormatter {

    public static String formatQuote(Chat chat) {
        // A null input returns null rather than a string.
        if (chat == null) {
            return null;
        }

        GroupOwnerChangedEvent groupEvent= (GroupOwnerChangedEvent) chat.getContent();

        // When the event's id equals the current user id, the "me" string is used. Otherwise the
        // event's name is wrapped in curly double quotes, so B becomes “B”.
        if (groupEvent.getId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_quote, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_quote, "“" +groupEvent.getName() + "”");
        }
    }


    public static String formatQuote(ConversationMessage message) {
        if (message == null) {
            return null;
        }

        // Takes the event from getOwner(); otherwise identical to the Chat overload.
        GroupOwnerChangedEvent groupEvent= (GroupOwnerChangedEvent) message.getOwner();

        if (groupEvent.getId() ==SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.message_summary_quote, ContextUtils.getAppContext().getString(R.string.message_summary_sender_me));
        } else {
            return ContextUtils.getAppContext().getString(R.string.message_summary_quote, "“" +groupEvent.getName() + "”");
        }
    }
}
