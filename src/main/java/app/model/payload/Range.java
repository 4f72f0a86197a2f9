/*
 * Immutable pair of long bounds, stored exactly as given, so start may be greater than end.
 */
package app.model.payload;

public final class Range {
    private final long start;
    private final long end;

    public Range(long start, long end) {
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
