/*
 * Holds one long value with a timestamp kept by TimestampHolder; both are fixed at construction.
 */
package app.chat.timestamp;

import app.media.timestamp.TimestampHolder;

public final class TimestampValue extends TimestampHolder {

    private final long value;

    public TimestampValue(long timestamp, long value) {
        super(timestamp);
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
