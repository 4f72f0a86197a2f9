/*
 * TimedBase record that adds a boolean flag and a cs long; the constructor stores contactSyncTime
 * as cs and groupSyncFlag as flagged, and no method here changes either.
 */
package app.model.timed;

public final class FlaggedTimedRecord extends TimedBase {
    private boolean flagged;
    private final long cs;

    public FlaggedTimedRecord(final long millis, final long timestamp, final long contactSyncTime,
            final boolean groupSyncFlag) {
        super(millis, timestamp);
        this.cs = contactSyncTime;
        this.flagged = groupSyncFlag;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final long getCs() {
        return cs;
    }
}
