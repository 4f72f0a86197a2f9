package app.user.option;

/**
 * A group (record) id, a member's user id and the remark to give the member.
 */
public final class RmkRecord {
    private final long recordId;
    private final long userId;
    private final String remark;

    public RmkRecord(long recordId, long userId, String remark) {
        this.recordId = recordId;
        this.userId = userId;
        this.remark = remark;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }
}
