/*
 * Named time window with a start, an end and an interval, next to a TimestampHolder timestamp.
 */
package app.chat.timestamp;

import app.media.timestamp.TimestampHolder;

import com.google.common.base.Optional;

public final class TimeRange extends TimestampHolder {

    private final long interval;
    private final long end;
    private final long start;
    private final String name;

    public TimeRange(long timestamp, String name, long start, long end, long interval) {
        super(timestamp);
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
    }

    /**
     * A zero or negative start counts as unset; for example 0 gives absent and 1500 gives
     * Optional.of(1500L). getEnd follows the same rule, while the interval is returned raw.
     */
    public Optional<Long> getStart() {
        return start > 0 ? Optional.of(start) : Optional.absent();
    }

    public long getInterval() {
        return interval;
    }

    public Optional<Long> getEnd() {
        return end > 0 ? Optional.of(end) : Optional.absent();
    }

    public String getName() {
        return name;
    }
}
