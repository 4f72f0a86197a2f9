package app.user.option;

/**
 * A group (record) id, a user id and a third value sent as "bti".
 */
public final class BtiRecord {
    private final long recordId;
    private final long userId;
    private final long bti;

    public BtiRecord(long recordId, long userId, long bti) {
        this.recordId = recordId;
        this.userId = userId;
        this.bti = bti;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getUserId() {
        return userId;
    }

    public long getBti() {
        return bti;
    }
}
