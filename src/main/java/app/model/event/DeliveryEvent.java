package app.model.event;

/**
 * A message that was taken back: its id and uuid. Listeners receive it as it was dispatched.
 */
public final class DeliveryEvent {
    private final long messageId;
    private final String uuid;

    public DeliveryEvent(long messageId, String uuid) {
        this.messageId = messageId;
        this.uuid = uuid;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getUuid() {
        return uuid;
    }
}
