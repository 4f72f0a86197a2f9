/*
 * Abstract parameter object with a fixed AccountSet origin and a mutable start and end time.
 */
package app.model.account;

import app.account.AccountSet;
import app.upload2.UploadParams;

public abstract class TimedRecord extends UploadParams {

    private final AccountSet origin;
    /**
     * Both start at -1, which callers can read as unset; the setters accept any value and do not
     * check that start precedes end.
     */
    private long startTime = -1, endTime = -1;

    protected TimedRecord(AccountSet userId) {
        this.origin = userId;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final AccountSet getOrigin() {
        return origin;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
