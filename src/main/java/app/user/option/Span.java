/*
 * Holds start and end longs fixed at construction; the class is not final and can be subclassed.
 */
package app.user.option;

public class Span {
    private final long start;
    private final long end;

    public Span(long start, long end) {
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
