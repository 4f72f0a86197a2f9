package app.notify.event.group;

/**
 * A conversation whose sync position moved. Listeners receive it as it was dispatched.
 */
public final class PairUpdatedEvent {
    private final long conversationId;
    private final long syncId;

    public PairUpdatedEvent(long conversationId, long syncId) {
        this.conversationId = conversationId;
        this.syncId = syncId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getSyncId() {
        return syncId;
    }
}
