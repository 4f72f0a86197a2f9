/*
 * Maps integer change codes to the kind of data that changed, and defaults to UNKNOWN.
 */
package app.im.code;

public enum DataChangeType {

    /**
     * The codes are sparse: 1, 5, 7 and 8 have no constant and decode to UNKNOWN.
     */
    UNKNOWN(-1),
    MY_USER_DATA_CHANGED(0),
    CHAT_ROOM_DATA_CHANGED(2),
    GROUP_MEMBER_DATA_CHANGED(3),
    USER_DATA_CHANGED(4),
    GROUP_ANNOUNCEMENT_CHANGED(6),
    MY_PC_DATA_CHANGED(9);

    private final int value;

    DataChangeType(final int value) {
        this.value = value;
    }

    public static DataChangeType from(final int value) {
        DataChangeType result = UNKNOWN;

        for (final DataChangeType type : values()) {
            if (type.getValue() == value) {
                result = type;

                // Stops at the first match. The codes are unique, so this only saves iterations.
                break;
            }
        }

        return result;
    }

    public int getValue() {
        return value;
    }
}
