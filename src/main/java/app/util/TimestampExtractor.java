package app.util;

import java.util.HashSet;
import java.util.Set;

public final class TimestampExtractor {

    /**
     * The times of the given clocks (their now() values); equal times collapse.
     */
    public static Set<Long> extract(Iterable<? extends Clock> clocks) {
        Set<Long> times = new HashSet<>();
        for (Clock clock : clocks) {
            times.add(clock.now());
        }
        return times;
    }
}
