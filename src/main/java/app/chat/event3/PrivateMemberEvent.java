/*
 * UuidEntry for a private chat, adding a user id and a peer id beside the superclass uuid and
 * timestamp; it always reports PRIVATE_CHAT.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class PrivateMemberEvent extends UuidEntry {
    private final long userId;
    private final long peerId;

    public PrivateMemberEvent(String uuid, long timestamp, long userId, long peerId) {
        super(uuid, timestamp);
        this.userId = userId;
        this.peerId = peerId;
    }

    public long getPeerId() {
        return this.peerId;
    }

    public long getUserId() {
        return this.userId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    public boolean isEmpty() {
        // Never empty, regardless of the ids it holds.
        return false;
    }
}
