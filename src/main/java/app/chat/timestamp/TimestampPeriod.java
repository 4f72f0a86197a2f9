/*
 * Pairs one long time with a FixedClock timestamp; the constructor takes the time first and the
 * timestamp second.
 */
package app.chat.timestamp;

import app.util.FixedClock;

public final class TimestampPeriod extends FixedClock {

    private final long time2;

    public TimestampPeriod(long time2, long timestamp) {
        super(timestamp);
        this.time2 = time2;
    }

    public long getTime() {
        return time2;
    }
}
