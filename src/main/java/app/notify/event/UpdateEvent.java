package app.notify.event;

/**
 * A message of a private chat confirmed as sent: its id, uuid and time. Listeners receive it as it was dispatched.
 */
public final class UpdateEvent {
    private final long messageId;
    private final String uuid;
    private final long time;

    public UpdateEvent(long messageId, String uuid, long time) {
        this.messageId = messageId;
        this.uuid = uuid;
        this.time = time;
    }
}
