/*
 * Produces the "message withdrawn" text for three message shapes. Each public method takes a
 * RevokeMessageEvent from its own accessor and passes the event's message id and text to
 * revokeText, which makes the single choice.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import chat.conversation.ConversationItemInfo;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;
import im.group.event.RevokeMessageEvent;

public final class RevokeSummary {

    public static String revokeSession(ConversationMessage message) {
        RevokeMessageEvent revokeEvent = (RevokeMessageEvent) message.getOwner();

        return revokeText(revokeEvent.getMessageId(), revokeEvent.getText());
    }

    public static String revokeNotification(PrivateConversation privateConversation) {
        // Requires the details Optional to be present; notificationSummary checks isPresent before
        // dispatching here.
        RevokeMessageEvent sender = (RevokeMessageEvent) privateConversation.getDetails().get().getSender();
        String displayName = sender.getText();

        return revokeText(sender.getMessageId(), displayName);
    }

    public static String revokeMessage(ConversationItemInfo message) {
        RevokeMessageEvent revokeContent = (RevokeMessageEvent) message.getContent();

        return revokeText(revokeContent.getMessageId(), revokeContent.getText());
    }


    /**
     * When the event's message id equals the current user id, the first-person withdrew_message is
     * returned. Otherwise withdrew_the_message gets the event text in #1.
     */
    private static String revokeText(long messageId, String displayName) {
        if (messageId == SettingsStore.getInstance().getUserId()) {
            return ContextUtils.getAppContext().getString(R.string.withdrew_message);
        } else {
            return ContextUtils.getAppContext().getString(R.string.withdrew_the_message).replace("#1", displayName);
        }
    }
}
