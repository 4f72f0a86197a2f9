/*
 * Builds the one-line summary for a cancelled bomb event from either a Chat or a
 * ConversationMessage. Both overloads make the same choices and fill the same format strings taken
 * from the app context.
 */
package com.melnorix.talkmessage.message.summary;

import android.content.Context;

import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.CancelBombEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class CallTextFormatter {

    public static String formatCallText(Chat chat) {
        Context context = ContextUtils.getAppContext();

        // The content must be a CancelBombEvent, or the cast throws ClassCastException.
        CancelBombEvent cancelBombEvent= (CancelBombEvent) chat.getContent();
        // Incoming messages name the sender and then the target. When the target's entity id
        // equals the current user id, the localized "me" string replaces the target's name.
        if (MessageModel.Direction.IN == chat.getDirection()) {
            if (cancelBombEvent.getBody().getEntityId() == SettingsStore.getInstance().getUserId()) {
                return String.format( context.getString(R.string.message_summary_bomb_cancel_in), chat.getSenderName(), context.getString(R.string.message_summary_me));
            } else {
                return String.format( context.getString(R.string.message_summary_bomb_cancel_in), chat.getSenderName(), cancelBombEvent.getBody().getName());
            }
        } else {
            // Outgoing messages fill in only the target's name.
            return String.format( context.getString(R.string.message_summary_bomb_cancel_out),  cancelBombEvent.getBody().getName());
        }
    }

    public static String formatCallText(ConversationMessage message) {
        Context context = ContextUtils.getAppContext();

        // Here the event comes from getOwner() instead of getContent(). The branches mirror the
        // Chat overload, with the message name as the sender.
        CancelBombEvent cancelBombEvent= (CancelBombEvent) message.getOwner();
        if (MessageModel.Direction.IN == message.getDirection()) {
            if (cancelBombEvent.getBody().getEntityId() == SettingsStore.getInstance().getUserId()) {
                return String.format( context.getString(R.string.message_summary_bomb_cancel_in), message.getName(), context.getString(R.string.message_summary_me));
            } else {
                return String.format( context.getString(R.string.message_summary_bomb_cancel_in), message.getName(), cancelBombEvent.getBody().getName());
            }
        } else {
            return String.format( context.getString(R.string.message_summary_bomb_cancel_out),  cancelBombEvent.getBody().getName());
        }
    }
}
