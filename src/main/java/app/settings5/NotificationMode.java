/*
 * Notification modes, each tied to an integer code, with from mapping a code back to its mode.
 */
package app.settings5;

/**
 * Enumeration containing the supported notification modes.
 */
public enum NotificationMode {
    DISABLE(0),
    ENABLE(1),
    DISABLE_NOTIFICATION(2);

    private final int value;

    NotificationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotificationMode from(int code) {
        for (NotificationMode mode : values()) {
            if (mode.getValue() == code) {
                return mode;
            }
        }
        // Unknown codes, such as 7 or -1, fall back to ENABLE rather than failing.
        return ENABLE;
    }
}
