package c.h.b.l.range;

/**
 * Range bounded by a start and an end value.
 * <p>
 * Use {@link #getStart()} and {@link #getEnd()} to obtain the bounds.
 */
public class TimeRange {

    private long start;
    private long end;

    /**
     * Creates a range.
     *
     * @param start range start value
     * @param end   range end value
     */
    public TimeRange(long start, long end) {
        // Bounds are stored as given, and nothing checks that start is not after end.
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }
}
