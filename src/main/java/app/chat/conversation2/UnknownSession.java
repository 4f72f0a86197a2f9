/*
 * Shared singleton session that reports ChatType.UNKNOWN and has no id or participant; the private
 * constructor makes getInstance the only way to get it.
 */
package app.chat.conversation2;

import app.chat.type.ChatType;

public final class UnknownSession implements SessionType {
    private final static UnknownSession INSTANCE = new UnknownSession();

    private UnknownSession() {
    }

    public static UnknownSession getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatType getType() {
        return ChatType.UNKNOWN;
    }
}
