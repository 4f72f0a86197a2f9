package im.data.sync;

/**
 * One group's sync state: the version the device holds and when it was synced.
 */
public final class GroupUpdate {

    private final long groupId;
    private final long version;
    private final long syncTime;

    public GroupUpdate(long groupId, long version, long syncTime) {
        this.groupId = groupId;
        this.version = version;
        this.syncTime = syncTime;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getVersion() {
        return version;
    }

    public long getSyncTime() {
        return syncTime;
    }
}
