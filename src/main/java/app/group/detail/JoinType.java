/*
 * Maps the integer codes for how someone joined a group onto named constants and back.
 */
package app.group.detail;

public enum JoinType {
    UNKNOWN(-1),
    BE_INVITED(0),
    QR_CODE(1),
    GROUP_NUMBER_SEARCH(2),
    GROUP_NAME_SEARCH(3),
    SYSTEM_RECOMMENDATION(4);

    private final int value;

    JoinType(int value) {
        this.value = value;
    }

    /**
     * Linear scan of values() for an exact code match. An unlisted code such as 7 returns UNKNOWN,
     * as does -1, UNKNOWN's own code, so callers never get null.
     */
    public static JoinType from(int value) {
        for (JoinType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
