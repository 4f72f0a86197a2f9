/*
 * An IdTypeRecord with an added timestamp; unlike FlaggedRecord, it has no flag and does not
 * implement Timed.
 */
package app.privacy;

import app.notify.NotificationSound;

public final class TimedRecord extends IdTypeRecord {
    private final long timestamp;

    public TimedRecord(long id, NotificationSound type, long timestamp) {
        super(id, type);
        this.timestamp = timestamp;
    }

    public long getTimestamp() { return timestamp; }
}
