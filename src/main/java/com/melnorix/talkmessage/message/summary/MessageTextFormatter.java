/*
 * Summarizes a bomb event, from a Chat or a ConversationMessage, as a formatted line followed by
 * the event's optional text. The template and names depend on the message direction and on whether
 * the event's target is the current user.
 */
package com.melnorix.talkmessage.message.summary;

import android.content.Context;

import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import im.group.event.BombEvent;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;

import com.google.common.base.Strings;
import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class MessageTextFormatter {

    public static String formatMessageText(Chat chat) {
        Context context = ContextUtils.getAppContext();
        BombEvent bombMessage = (BombEvent) chat.getContent();


        // Null or empty text adds nothing; otherwise a colon goes in front, so "hi" becomes ":hi"
        // after the formatted line.
        String body = Strings.isNullOrEmpty(bombMessage.getText())
                ? ""
                : ":" + bombMessage.getText();

        if (MessageModel.Direction.IN == chat.getDirection()) {
            // Incoming and aimed at the current user: message_summary_bomb_in_out gets only the
            // sender's name.
            if (bombMessage.getBody().getEntityId() ==SettingsStore.getInstance().getUserId()) {
                return String.format( context.getString(R.string.message_summary_bomb_in_out), chat.getSenderName()) + body;
            } else {
                // Incoming and aimed at someone else: the target's name, then the sender's name.
                return String.format( context.getString(R.string.message_summary_bomb_in), bombMessage.getBody().getName(), chat.getSenderName()) + body;
            }
        } else {
            // Outgoing: the target's name, with the localized "me" string in the sender's place.
            return String.format( context.getString(R.string.message_summary_bomb_in), bombMessage.getBody().getName(), context.getString(R.string.message_summary_me)) + body;
        }
    }

    public static String formatMessageText(ConversationMessage message) {
        Context context = ContextUtils.getAppContext();
        // Takes the event from getOwner() and uses the message name as the sender, otherwise
        // matching the Chat overload.
        BombEvent bombMessage = (BombEvent) message.getOwner();

        String body = Strings.isNullOrEmpty(bombMessage.getText())
                ? ""
                : ":" + bombMessage.getText();

        if (MessageModel.Direction.IN == message.getDirection()) {
            if (bombMessage.getBody().getEntityId()==SettingsStore.getInstance().getUserId()) {
                return String.format( context.getString(R.string.message_summary_bomb_in_out), message.getName()) + body;
            } else {
                return String.format( context.getString(R.string.message_summary_bomb_in), bombMessage.getBody().getName(), message.getName()) + body;
            }
        } else {
            return String.format( context.getString(R.string.message_summary_bomb_in), bombMessage.getBody().getName(), context.getString(R.string.message_summary_me)) + body;
        }
    }
}
