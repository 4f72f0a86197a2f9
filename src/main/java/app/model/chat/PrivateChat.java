package app.model.chat;

import app.chat.type.ChatType;

import com.google.common.base.Optional;

/**
 * Chat using the AbstractChat counters; its type is always PRIVATE_CHAT.
 */
public final class PrivateChat extends AbstractChat {
    /**
     * The chat's mute flag ("esbn", as in a group chat's entry); null when the entry has none.
     */
    private final Boolean muted;

    public PrivateChat(long id, Integer unreadCount, Integer lastSeenSequence, Boolean muted) {
        super(id, unreadCount, lastSeenSequence);
        this.muted = muted;
    }

    public Optional<Boolean> getMuted() {
        return Optional.fromNullable(muted);
    }

    @Override // app.model.chat.Chat
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }
}
