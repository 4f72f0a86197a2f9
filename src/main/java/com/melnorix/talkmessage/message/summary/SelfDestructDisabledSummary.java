/*
 * Produces the self-destruct-off notice for four message shapes: chat message, conversation entry,
 * private conversation item and private conversation event. Each checks whether the direction is
 * IN; if so, a name fills #1 of the sent template, and otherwise a fixed content text is returned.
 * The name source differs by shape: sender name, entry name or contact name.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import c.h.b.l.chat.Chat;
import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;

public final class SelfDestructDisabledSummary {

    public static String selfDestructDisabledMessage(Chat message) {
        // Any direction other than IN, not just an outgoing one, falls through to the fixed
        // content string.
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_disabled_message).replace("#1", message.getSenderName());
        }

        return ContextUtils.getAppContext().getString(R.string.current_self_destruct_disabled_content);
    }

    public static String selfDestructDisabledSession(ConversationMessage message) {
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_disabled_message).replace("#1", message.getName());
        }

        return ContextUtils.getAppContext().getString(R.string.current_self_destruct_disabled_content);
    }

    public static String selfDestructDisabledNotification(PrivateConversation privateConversation) {
        // get() is called without a presence check, so the caller must ensure the details exist,
        // as notificationSummary does. The name comes from the contact, not from the details.
        if (MessageModel.Direction.IN == privateConversation.getDetails().get().getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_disabled_message).replace("#1", privateConversation.getContact().getName());
        }

        return ContextUtils.getAppContext().getString(R.string.current_self_destruct_disabled_content);
    }

    /**
     * Used by eventSummary; it takes the chat.conversation PrivateConversation type, which is
     * distinct from the app.chat.model one used by the notification variant.
     */
    public static String selfDestructDisabledEvent(chat.conversation.PrivateConversation message) {
        if (MessageModel.Direction.IN == message.getDirection()) {
            return ContextUtils.getAppContext().getString(R.string.sent_self_destruct_disabled_message).replace("#1", message.getSenderName());
        } else {
            return ContextUtils.getAppContext().getString(R.string.current_self_destruct_disabled_content);
        }
    }
}
