/*
 * Maps the share setting codes 0, 1 and 2 to constants.
 */
package app.privacy;

public enum ShareMode {
    DISABLE(0),
    ENABLE_TO_ALL(1),
    ENABLE_TO_CONTACT(2);


    private final int value;

    ShareMode(int value) {
        this.value = value;
    }

    public static ShareMode from(int i) {
        for (ShareMode shareMode: values()) {
            if (shareMode.getValue() == i) {
                return shareMode;
            }
        }

        // With no UNKNOWN constant, any unmatched code, for example -1 or 9, is read as
        // ENABLE_TO_ALL.
        return ENABLE_TO_ALL;
    }

    public int getValue() {
        return value;
    }
}
