/*
 * Password states with integer codes, plus a lookup from a raw code that falls back to UNKNOWN.
 */
package app.room;

/**
 * 密码状态
 */
public enum  PasswordState
{
    HAS_PASSWORLD(0),
    NO_PASSWORLD(1),
    UNKNOWN(-1);

    /**
     * Scans the constants in declaration order, so 0 gives HAS_PASSWORLD and 1 gives NO_PASSWORLD.
     * Any other value, such as 7, gives UNKNOWN, the same result as passing -1.
     */
    public static PasswordState from(int value) {
        for (PasswordState status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return UNKNOWN;
    }

    private final int value;

    PasswordState(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }

}
