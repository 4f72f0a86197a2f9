package app.user.option;

/**
 * A group (record) id and the id of a friend in it (fuid).
 */
public final class FriendTargetRecord {
    private final long recordId;
    private final long friendId;

    public FriendTargetRecord(long recordId, long friendId) {
        this.recordId = recordId;
        this.friendId = friendId;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getFriendId() {
        return friendId;
    }
}
