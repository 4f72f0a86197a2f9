/*
 * Event contract that adds chat type, timestamp, an int result and a uuid to Emptiable's emptiness
 * check.
 */
package app.chat.event3;

import app.util.Emptiable;
import app.chat.type.ChatType;

public interface EventInfo extends Emptiable {
    ChatType getType();

    long getTimestamp();

    int getResult();

    String getUuid();
}
