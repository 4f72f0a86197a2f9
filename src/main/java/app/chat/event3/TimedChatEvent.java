/*
 * Emptiable event contract exposing a timestamp, ChatType and uuid string.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.util.Emptiable;

public interface TimedChatEvent extends Emptiable {
    long getTimestamp();

    ChatType getChatType();

    String getUuid();
}
