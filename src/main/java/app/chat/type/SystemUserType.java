/*
 * Maps system user codes to constants; the declaration order (-1, 5, 9, 1) does not affect from,
 * since each code is distinct and it returns the exact match or UNKNOWN.
 */
package app.chat.type;

public enum SystemUserType {
    UNKNOWN(-1),
    SYSTEM_RECOMMENDATION_USER(5),
    SYSTEM_WALLET(9), SYSTEM_OFFICE(1);
    SystemUserType(final int value) {
        this.value = value;
    }

    private final int value;

    public static SystemUserType from(int value) {
        for (SystemUserType systemUserType : values()) {
            if (systemUserType.getValue() == value) {
                return systemUserType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
