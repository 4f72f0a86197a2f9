/*
 * Adds first and last times to the start and end times of TimestampBase, passing millis, startTime
 * and endTime up; its shape matches TimestampSecond exactly.
 */
package app.chat.timestamp;

public final class TimestampFirst extends TimestampBase {

    private final long firstTime;
    private final long lastTime;

    public TimestampFirst(long millis, long startTime, long endTime, long firstTime, long lastTime) {
        super(millis, startTime, endTime);
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }
}
