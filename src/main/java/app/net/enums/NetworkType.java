/*
 * Network kinds, each carrying an integer code from 1 to 6. The from method maps a code back to
 * its constant by scanning values(). Any code that matches no constant, such as 0 or 7, returns
 * UNKNOWN, as does 1.
 */
package app.net.enums;

public enum NetworkType {
    UNKNOWN(1),
    WIFI(2),
    TWO_G(3),
    THREE_G(4),
    FOUR_G(5),
    FIVE_G(6);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NetworkType from(int value) {
        for (NetworkType type : NetworkType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
