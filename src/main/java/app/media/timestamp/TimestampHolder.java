/*
 * Base class holding one long timestamp, set once and read through a final getter.
 */
package app.media.timestamp;

public class TimestampHolder {

    private final long timestamp;

    public TimestampHolder(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
