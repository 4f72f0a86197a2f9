package im.data.util;

/**
 * Checks on values read from the stores, where a missing row reads as -1 and a positive value
 * is a stored one.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * True when nothing is stored: the value is 0 or below.
     */
    public static boolean isEmpty(long value) {
        return value <= 0;
    }
}
