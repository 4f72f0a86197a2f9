/*
 * Picks a direction summary: incoming messages get a template filled with the sender's name, and
 * outgoing ones get a fixed string. Both are read from the app context's resources.
 */
package com.melnorix.talkmessage.message.summary;

import app.model.message.MessageModel;
import app.chat.model.conversation.ConversationMessage;
import c.h.b.l.chat.Chat;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public class DirectionalText {

    public static String getDirectionalText(Chat chat) {
        return chat.getDirection() == MessageModel.Direction.IN
                ? getNamedText(chat.getSenderName())
                : getDefaultDirectionalText();
    }

    public static String getDirectionalText(ConversationMessage message) {
        return MessageModel.Direction.IN == message.getDirection()
                ? getNamedText(message.getName())
                : getDefaultDirectionalText();
    }

    public static String getDefaultDirectionalText() {
        return getAppString(R.string.message_summary_direction_out);
    }

    private static String getNamedText(String userName) {
        return getAppString(R.string.message_summary_direction_with_name_in, userName);
    }

    /**
     * Passes the arguments to Context.getString, which formats them into the resource string; with
     * no arguments the string comes back as stored.
     */
    public static String getAppString(int strId, Object... args) {
        return ContextUtils.getAppContext().getString(strId, args);
    }
}
