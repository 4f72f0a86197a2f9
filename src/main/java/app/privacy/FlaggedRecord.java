/*
 * An IdTypeRecord that also carries a flag and a time in milliseconds, and exposes that time
 * through Timed; every value is fixed at construction.
 */
package app.privacy;

import app.notify.NotificationSound;
import app.util.Timed;

public final class FlaggedRecord extends IdTypeRecord implements Timed {
    private final long millis;
    private final boolean flagged;

    public FlaggedRecord(long id, NotificationSound type, long millis, boolean flagged) {
        super(id, type);
        this.millis = millis;
        this.flagged = flagged;
    }

    public boolean isFlagged() { return flagged; }

    @Override
    public long getMillis() { return millis; }
}
