/*
 * Fills the game-over template with a name, an id and a duration by literal token replacement. One
 * overload reads these from a PrivateConversation's details, the other from a
 * ConversationItemInfo.
 */
package com.melnorix.talkmessage.message.summary;

import android.content.Context;

import app.chat.model.conversation.PrivateConversation;
import chat.conversation.ConversationItemInfo;
import im.group.event.ContactRegisteredEvent;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class GameResultText {

    /**
     * Fixed hint text, returned with no substitution.
     */
    public static String getDefaultText() {
        return ContextUtils.getAppContext().getString(R.string.chat_details_message_hint_game);
    }

    public static String formatGameResult(PrivateConversation conversation) {
        Context context = ContextUtils.getAppContext();
        String gameResultText = context.getString(R.string.game_over_alert_message);
        PrivateConversation.PrivateConversationDetails conversationDetails = conversation.getDetails().get();
        // The details' sender must be a ContactRegisteredEvent, or the cast throws.
        ContactRegisteredEvent typedChatMessage = (ContactRegisteredEvent) conversationDetails.getSender();

        // String.replace swaps every occurrence of each token: #1 takes the contact name, #2 the
        // content id and #3 the duration. Example: id 3 and duration 120 become "3" and "120".
        return gameResultText.replace("#1", conversation.getContact().getName())
                .replace("#2", Integer.toString(typedChatMessage.getContent().getId()))
                .replace("#3", Long.toString(typedChatMessage.getContent().getDuration()));
    }

    public static String formatGameResult(ConversationItemInfo conversation) {
        Context context = ContextUtils.getAppContext();
        String gameResultText = context.getString(R.string.game_over_alert_message);
        ContactRegisteredEvent typedChatMessage = (ContactRegisteredEvent)conversation.getContent();

        // Same substitution, with the item's title for #1 and its content cast to
        // ContactRegisteredEvent.
        return gameResultText.replace("#1", conversation.getTitle())
                .replace("#2", Integer.toString( typedChatMessage.getContent().getId()))
                .replace("#3", Long.toString(typedChatMessage.getContent().getDuration()));
    }
}
