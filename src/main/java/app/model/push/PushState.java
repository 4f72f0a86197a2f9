package app.model.push;

/**
 * Whether a group's messages are pushed: on, off, or off for a while.
 */
public enum PushState {
    ENABLE(0),
    DISABLE(1),
    TEMPORARY_DISABLE(2);

    private final int value;

    PushState(int value) {
        this.value = value;
    }

    /**
     * The number the server knows the setting by ("ds").
     */
    public int getValue() {
        return value;
    }
}
