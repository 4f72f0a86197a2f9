/*
 * Maps group type codes to constants; from returns the constant whose value equals the code, so
 * only 1 gives GROUP and anything else gives UNKNOWN.
 */
package app.chat.type;

public enum GroupType {
    UNKNOWN(-1), // 未知类型
    GROUP(1);    // 普通群组

    GroupType(final int value) {
        this.value = value;
    }

    private final int value;

    public static GroupType from(int value) {
        for (GroupType groupType : values()) {
            if (groupType.getValue() == value) {
                return groupType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
