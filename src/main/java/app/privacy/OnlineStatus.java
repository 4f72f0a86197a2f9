/*
 * Decodes online status codes with a linear search over values(). Any code other than -1, 0 or 1,
 * such as 4, yields UNKNOWN.
 */
package app.privacy;

public enum OnlineStatus {
    UNKNOWN(-1),
    BEEN_ONLINE_RECENTLY(0),
    NOT_ONLINE_FOR_A_LONG_TIME(1);

    private final int value;

    OnlineStatus(int value) {
        this.value = value;
    }

    public static OnlineStatus from(int i) {
        for (OnlineStatus onlineStatus: values()) {
            if (onlineStatus.getValue() == i) {
                return onlineStatus;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
