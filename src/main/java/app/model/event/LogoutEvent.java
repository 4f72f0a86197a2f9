package app.model.event;

/**
 * A user that came online. Listeners receive it as it was dispatched.
 */
public final class LogoutEvent {
    private final long uid;

    public LogoutEvent(long uid) {
        this.uid = uid;
    }
}
