package app.presence;

/**
 * A user's switch of presence, the "tp" of an SS push and of the app's own presence notice.
 * An unknown number reads as UNKNOWN.
 */
public enum PresenceSwitch {
    UNKNOWN(-1),
    SWITCH_TO_ONLINE(0),
    SWITCH_TO_BACKGROUND(1),
    SWITCH_TO_OFFLINE(2);

    private final int value;

    PresenceSwitch(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PresenceSwitch from(int value) {
        for (PresenceSwitch state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
