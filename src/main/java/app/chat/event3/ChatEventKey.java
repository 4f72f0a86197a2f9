/*
 * Immutable triple of ChatType, user id and timestamp, taken in that constructor order; it defines
 * no equals or hashCode, so instances compare by identity.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class ChatEventKey {
    private final ChatType chatType;
    private final long userId;
    private final long timestamp;

    public ChatEventKey(ChatType chatType, long userId, long timestamp) {
        this.chatType = chatType;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getUserId() {
        return this.userId;
    }

    public ChatType getChatType() {
        return this.chatType;
    }
}
