/*
 * Immutable event pairing a user id, ChatType and timestamp with a MessageClearMode payload.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.im.clear.MessageClearMode;

public final class ChatSignalEvent {
    private final long userId;
    private final ChatType chatType;
    private final long timestamp;
    private final MessageClearMode payload;

    /**
     * Here the ChatType sits between the two longs, and swapping userId and timestamp would still
     * compile, so callers must keep this order by hand.
     */
    public ChatSignalEvent(long userId, ChatType chatType, long timestamp, MessageClearMode payload) {
        this.userId = userId;
        this.chatType = chatType;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public long getUserId() {
        return this.userId;
    }

    public MessageClearMode getPayload() {
        return this.payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ChatType getChatType() {
        return this.chatType;
    }
}
