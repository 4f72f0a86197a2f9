/*
 * Holds one long timestamp, set at construction and returned unchanged.
 */
package app.timing;

public final class TimeStamp {

    private final long timestamp;

    public TimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
