package app.model.chat;

import app.chat.type.ChatType;

/**
 * Chat using the AbstractChat counters; its type is always PRIVATE_CHAT.
 */
public final class PrivateChat extends AbstractChat {
    public PrivateChat(long id, Integer unreadCount, Integer lastSeenSequence) {
        super(id, unreadCount, lastSeenSequence);
    }

    @Override // app.model.chat.Chat
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
