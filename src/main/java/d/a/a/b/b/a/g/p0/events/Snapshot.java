/*
 * Holds a list of timestamped snapshot items, a version and a dirty flag as upload parameters.
 * Each item passes its timestamp to TimestampValue and keeps four int values fixed at
 * construction.
 */
package d.a.a.b.b.a.g.p0.events;

import app.upload2.UploadParams;

import app.user.model.TimestampValue;

import com.google.common.collect.ImmutableList;

public final class Snapshot extends UploadParams {
    private ImmutableList<SnapshotItem> items = ImmutableList.of();
    /**
     * The version is a boxed Long starting at -1, so setVersion(null) is accepted and getVersion
     * then returns null.
     */
    private Long version = -1L;
    /**
     * Starts false, and only setDirty changes it.
     */
    private boolean dirty = false;

    public static final class SnapshotItem extends TimestampValue {
        private final int first;
        private final int second;
        private final int third;
        private final int fourth;

        public SnapshotItem(long timestamp, int first, int second, int third, int fourth) {
            // The timestamp goes to the TimestampValue superclass, not to a field here.
            super(timestamp);
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public int getThird() {
            return third;
        }

        public int getFourth() {
            return fourth;
        }
    }

    public Long getVersion() {
        return version;
    }

    public ImmutableList<SnapshotItem> getItems() {
        return items;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setItems(ImmutableList<SnapshotItem> items) {
        this.items = items;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
