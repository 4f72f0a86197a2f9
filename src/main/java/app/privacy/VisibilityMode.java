/*
 * Maps visibility codes -1 through 3 to constants. The from method searches values() in
 * declaration order and returns UNKNOWN for any other code, so from(3) gives REMOVE_ALL_INVISIBLE
 * and from(8) gives UNKNOWN.
 */
package app.privacy;

public enum VisibilityMode {
    UNKNOWN(-1),
    INVISIBLE(0),
    VISIBLE_TO_ALL(1),
    VISIBLE_TO_CONTACTS(2),
    REMOVE_ALL_INVISIBLE(3);

    private final int value;

    VisibilityMode(int value) {
        this.value = value;
    }

    public static VisibilityMode from(int i) {
        for (VisibilityMode visibilityMode: values()) {
            if (visibilityMode.getValue() == i) {
                return visibilityMode;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
