/*
 * Common type for every chat model: each one reports its ChatType and is Emptiable.
 */
package app.model.chat;

import app.chat.type.ChatType;
import app.util.Emptiable;

public interface Chat extends Emptiable {
    ChatType getChatType();
}
