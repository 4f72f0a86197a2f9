package app.user.option;

/**
 * A group (record) id and the id of the member an action is aimed at.
 */
public final class TargetUserRecord {
    private final long recordId;
    private final long userId;

    public TargetUserRecord(long recordId, long userId) {
        this.recordId = recordId;
        this.userId = userId;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getUserId() {
        return userId;
    }
}
