/*
 * Single shared placeholder for a chat of unknown kind. The private constructor and static
 * INSTANCE make getInstance return the same object each time, and its getChatType reports UNKNOWN.
 */
package app.model.chat;

import app.chat.type.ChatType;
import app.entity.Entity;

public final class UnknownChat extends Entity implements Chat {
    private static final UnknownChat INSTANCE = new UnknownChat();

    private UnknownChat() {
    }

    public static UnknownChat getInstance() {
        return INSTANCE;
    }

    @Override // app.model.chat.Chat
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }
}
