/*
 * Maps integer codes to listen modes, and falls back to UNKNOWN for any code with no match.
 */
package app.chat.event2;

public enum ListenMode {
    UNKNOWN(-1),
    PUBLISH(0),
    LISTEN(1);

    private final int value;

    ListenMode(int value) {
        this.value = value;
    }

    /**
     * Scans the values in order: from(1) gives LISTEN, while from(5) gives UNKNOWN.
     */
    public static ListenMode from(int value) {
        for (ListenMode code : ListenMode.values()) {
            if (code.getValue() == value) {
                return code;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }
}
