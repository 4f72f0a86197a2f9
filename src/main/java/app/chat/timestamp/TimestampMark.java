/*
 * Pairs one long time with a FixedClock timestamp.
 */
package app.chat.timestamp;

import app.util.FixedClock;

public final class TimestampMark extends FixedClock {

    private final long time3;

    /**
     * The time comes first and the timestamp second; only the second goes to FixedClock.
     */
    public TimestampMark(long time3, long timestamp) {
        super(timestamp);
        this.time3 = time3;
    }

    public long getTime() {
        return time3;
    }
}
