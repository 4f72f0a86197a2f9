/*
 * Room error codes, plus a lookup that maps a raw integer to a constant and falls back to UNKNOWN.
 */
package app.room;

/**
 * 错误码
 */
public enum  RoomError
{
    /**
     * This code equals Integer.MIN_VALUE, so it cannot collide with the small negative codes or
     * zero below.
     */
    UNKNOWN(-2147483648),
    BACKEND_ERROR(0),
    INVALID_USER(-1),
    INSUFFICIENT_FUND(-2),
    PASSWORD_ERROR(-4),
    VALIDATION_ERROR(-5);

    /**
     * An unmatched value such as -3 returns UNKNOWN. So does passing Integer.MIN_VALUE itself.
     */
    public static RoomError from(int value) {
        for (RoomError error : values()) {
            if (error.getValue() == value) {
                return error;
            }
        }

        return UNKNOWN;
    }

    private final int value;


    RoomError(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
