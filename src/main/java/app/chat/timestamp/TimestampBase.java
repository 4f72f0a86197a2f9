/*
 * Abstract base that adds a start and end time to the millis held by FixedMillis; its
 * package-private constructor limits subclasses to this package.
 */
package app.chat.timestamp;

import app.util.FixedMillis;

public abstract class TimestampBase extends FixedMillis {

    private final long startTime;
    private final long endTime;

    TimestampBase(long millis, long startTime, long endTime) {
        super(millis);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }
}
