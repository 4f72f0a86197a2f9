/*
 * Holds a single long count next to a timestamp passed up to TimestampHolder, both set only at
 * construction.
 */
package app.chat.count;

import app.media.timestamp.TimestampHolder;

public final class Count extends TimestampHolder {

    private final long value;

    public Count(long timestamp, long value) {
        super(timestamp);
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
