package app.notify.event.status.sync;

/**
 * A chat whose last synced message changed. Listeners receive it as it was dispatched.
 */
public final class StatusChangeEvent {
    private final long chatId;
    private final long lastSyncedId;

    public StatusChangeEvent(long chatId, long lastSyncedId) {
        this.chatId = chatId;
        this.lastSyncedId = lastSyncedId;
    }
}
