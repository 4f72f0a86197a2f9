package app.state;

import chat.conversation.PrivateConversation;

import java.util.List;

/**
 * A page of a private chat's conversation items, as loaded for the chat with roomId.
 */
public final class ItemBatch {

    private final List<PrivateConversation> items;
    private final long roomId;

    public ItemBatch(List<PrivateConversation> items, long roomId) {
        this.items = items;
        this.roomId = roomId;
    }

    public List<PrivateConversation> getItems() {
        return items;
    }

    public long getRoomId() {
        return roomId;
    }
}
