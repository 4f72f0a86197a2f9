/*
 * Tracks sync progress as upload parameters: a list of entries, each a time with a start and an
 * end, plus the overall start, end and current positions.
 */
package d.a.a.b.b.a.g.p0.events;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

import java.util.Date;

public final class SyncProgress extends UploadParams {
    private ImmutableList<SyncEntry> entries = ImmutableList.of();
    /**
     * All three positions start at -1, so -1 means "not yet set"; the setters store any int
     * without range checks.
     */
    private int start = -1;
    private int end = -1;
    private int current = -1;

    public ImmutableList<SyncEntry> getEntries() {
        return entries;
    }

    public void setEntries(ImmutableList<SyncEntry> entries) {
       this.entries = entries;
    }

    public static final class SyncEntry {
        /**
         * The Date is kept as passed, not copied, so later changes to it show through getTime.
         */
        private final Date time;
        private final int start;
        private final int end;

        public SyncEntry(Date time, int start, int end) {
            this.time = time;
            this.start = start;
            this.end = end;
        }

        public Date getTime() {
            return time;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getCurrent() {
        return current;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void skip(int i) {
    }
}
