/*
 * Sort direction with integer codes; from returns the matching constant, or UNKNOWN for any code
 * that matches none, such as 7.
 */
package app.file.order;

public enum SortOrder {

    UNKNOWN(0),
    NEW_2_OLD(1),
    OLD_2_NEW(2);

    private final int value;

    SortOrder(int value) {
        this.value = value;
    }

    public static SortOrder from(int value){

        for (SortOrder position : values()) {
            if (position.getValue() == value) return position;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    /**
     * Prints the numeric code, so NEW_2_OLD becomes "1" rather than its constant name; name()
     * still gives the identifier.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
