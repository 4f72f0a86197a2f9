/*
 * Holds a single read time next to the TimestampHolder timestamp, set once in the constructor.
 */
package app.chat.target2;

import app.media.timestamp.TimestampHolder;

public final class ReadTime extends TimestampHolder {

    private final long readTime;

    public ReadTime(long timestamp, long readTime) {
        super(timestamp);
        this.readTime = readTime;
    }

    public final long getReadTime() {
        return readTime;
    }
}
