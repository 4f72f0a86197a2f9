package app.data.mapping;

import app.util.Clock;

import java.util.List;

/**
 * The smallest message sequence (now()) of a non-empty list of items.
 */
public final class MinimumIds {

    /**
     * For example, items 40, 12 and 27 give 12. The list must not be empty.
     */
    public static long minOf(List<? extends Clock> items) {
        long min = Long.MAX_VALUE;
        for (Clock item : items) {
            min = Math.min(min, item.now());
        }
        return min;
    }
}
