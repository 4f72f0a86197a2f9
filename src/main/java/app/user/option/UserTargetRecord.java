package app.user.option;

/**
 * A group (record) id and the id of the user it is handed to.
 */
public final class UserTargetRecord {
    private final long recordId;
    private final long userId;

    public UserTargetRecord(long recordId, long userId) {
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
