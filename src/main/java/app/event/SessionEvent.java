package app.event;

/**
 * A group chat's value (its sync version) as a socket connection event reports it, keyed by the
 * chat's id. SessionEventHub stores it through putValue.
 */
public final class SessionEvent {
    private final long id;
    private final long value;

    public SessionEvent(long id, long value) {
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
