/*
 * Clock whose now always returns the time given at construction.
 */
package app.util;

public class FixedClock implements Clock {
    private final long time;

    public FixedClock(long value) {
        time = value;
    }

    @Override
    public final long now() {
        return time;
    }
}
