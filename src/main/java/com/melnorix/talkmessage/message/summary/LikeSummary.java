/*
 * Formats the like notice for a chat message or a conversation entry. Both methods cast the
 * payload to LikeEvent. Each then picks one of three String.format outputs from the message
 * direction and whether the liked entity is the current user.
 */
package com.melnorix.talkmessage.message.summary;

import android.content.Context;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.LikeEvent;

public class LikeSummary {
    public static String likeMessage(Chat message) {
        Context context = ContextUtils.getAppContext();
        LikeEvent like = (LikeEvent) message.getContent();

        // Any direction other than IN goes here: like_text gets the liked entity's name and the
        // sent_status string. For incoming likes, a liked-entity id equal to the user id selects
        // self_like_text with only the sender's name. Any other id keeps like_text with the entity
        // name and the sender name.
        if (MessageModel.Direction.IN != message.getDirection()) {
            return String.format(
                    context.getString(R.string.like_text),
                    like.getBody().getName(),
                    context.getString(R.string.sent_status));

        } else if (like.getBody().getEntityId() == SettingsStore.getInstance().getUserId()) {
            return String.format(
                    context.getString(R.string.self_like_text),
                    message.getSenderName());

        } else {
            return String.format(
                    context.getString(R.string.like_text),
                    like.getBody().getName(),
                    message.getSenderName());
        }
    }

    /**
     * Same three branches as likeMessage, with the conversation entry's name in place of the
     * sender name.
     */
    public static String likeSession(ConversationMessage message) {
        Context context = ContextUtils.getAppContext();
        LikeEvent like = (LikeEvent) message.getOwner();

        if (MessageModel.Direction.IN != message.getDirection()) {
            return String.format(
                    context.getString(R.string.like_text),
                    like.getBody().getName(),
                    context.getString(R.string.sent_status));

        } else if (like.getBody().getEntityId() == SettingsStore.getInstance().getUserId()) {
            return String.format(
                    context.getString(R.string.self_like_text),
                    message.getName());

        } else {
            return String.format(
                    context.getString(R.string.like_text),
                    like.getBody().getName(),
                    message.getName());
        }
    }
}
