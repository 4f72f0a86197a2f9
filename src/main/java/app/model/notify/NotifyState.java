package app.model.notify;

/**
 * Whether a group's messages notify: on, off, or off for a while.
 */
public enum NotifyState {
    ENABLE(0),
    DISABLE(1),
    TEMPORARY_DISABLE(2);

    private final int value;

    NotifyState(int value) {
        this.value = value;
    }

    /**
     * The number the server knows the setting by ("ds").
     */
    public int getValue() {
        return value;
    }
}
