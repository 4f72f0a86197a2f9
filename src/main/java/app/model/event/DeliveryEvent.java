package app.model.event;

/**
 * A profile change: the user and the new content. Listeners receive it as it was dispatched.
 */
public final class DeliveryEvent {
    private final long id;
    private final String content;

    public DeliveryEvent(long id, String content) {
        this.id = id;
        this.content = content;
    }
}
