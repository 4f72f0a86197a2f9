/*
 * Builds the self-destruct-on notice, with one method per message shape: chat message,
 * conversation entry, private conversation item, and the private conversation event routed by
 * eventSummary. An IN direction puts a name into #1 of sent_self_destruct_enabled_message. Every
 * other direction returns the fixed current_self_destruct_enabled_content text.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import c.h.b.l.chat.Chat;
import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;

public final class SelfDestructEnabledSummary {

    public static String selfDestructEnabledMessage(Chat message) {
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_enabled_message).replace("#1", message.getSenderName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.current_self_destruct_enabled_content);
        }
    }

    public static String selfDestructEnabledSession(ConversationMessage message) {
        // The conversation entry's getName value fills #1 in place of a sender name.
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_enabled_message).replace("#1", message.getName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.current_self_destruct_enabled_content);
        }
    }

    public static String selfDestructEnabledNotification(PrivateConversation privateConversation) {
        // The Optional from getDetails must be present because get() runs unchecked;
        // notificationSummary guards this before dispatching.
        if (MessageModel.Direction.IN == privateConversation.getDetails().get().getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_enabled_message).replace("#1", privateConversation.getContact().getName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.current_self_destruct_enabled_content);
        }
    }

    /**
     * Same check as the chat-message variant, for the private conversation event type that
     * eventSummary routes here by ordinal.
     */
    public static String selfDestructEnabledEvent(chat.conversation.PrivateConversation message) {
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_enabled_message).replace("#1", message.getSenderName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.current_self_destruct_enabled_content);
        }
    }
}
