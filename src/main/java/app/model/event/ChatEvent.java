package app.model.event;

/**
 * A recalled message: the room, the recall text and the id of the message taken back. Listeners receive it as it was dispatched.
 */
public final class ChatEvent {
    private final long roomId;
    private final String message;
    private final long revokeId;

    public ChatEvent(long roomId, String message, long revokeId) {
        this.roomId = roomId;
        this.message = message;
        this.revokeId = revokeId;
    }

    public long getConversationId() {
        return roomId;
    }

    public long getMessageId() {
        return revokeId;
    }
}
