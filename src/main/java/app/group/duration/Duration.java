/*
 * Lists five time spans, each stored with a code from 1 to 5 in declaration order.
 */
package app.group.duration;

public enum Duration {
    SEVEN_DAYS(1),
    FOURTEEN_DAYS(2),
    THIRTY_DAYS(3),
    THREE_MONTHS(4),
    SIX_MONTHS(5);

    private final int days;

    Duration(int days) {
        this.days = days;
    }

    /**
     * Returns that code, not a count of days; THIRTY_DAYS gives 3.
     */
    public int getValue() {
        return days;
    }
}
