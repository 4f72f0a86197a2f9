/*
 * Common contract for sessions: each implementation reports the ChatType it belongs to.
 */
package app.chat.conversation2;

import app.chat.type.ChatType;

public interface SessionType {
    ChatType getType();
}
