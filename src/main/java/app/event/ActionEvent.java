package app.event;

/**
 * A private chat's last action value, keyed by the chat's id. ActionEventHub stores it through
 * putValue.
 */
public final class ActionEvent {
    private final long id;
    private final long value;

    public ActionEvent(long id, long value) {
        this.id = id;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public long getValue() {
        return value;
    }
}
