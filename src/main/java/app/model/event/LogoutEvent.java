package app.model.event;

/**
 * A user that came online. Listeners receive it as it was dispatched.
 */
public final class LogoutEvent {
    private final long userId;

    public LogoutEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
