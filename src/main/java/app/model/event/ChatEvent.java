package app.model.event;

/**
 * A recalled message: the room, the message's uuid and the revoke id it now goes by. Listeners receive it as it was dispatched.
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

    /**
     * The uuid of the message the event is about.
     */
    public String getMessageId() {
        return message;
    }

    /**
     * The id the message now has (the revoke id); the search indexes move the message's rows to it.
     */
    public long getStatus() {
        return revokeId;
    }
}
