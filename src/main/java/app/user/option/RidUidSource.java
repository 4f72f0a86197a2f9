package app.user.option;

/**
 * A group id (rid) and a user id (uid).
 */
public final class RidUidSource {
    private final long rid;
    private final long uid;

    public RidUidSource(long rid, long uid) {
        this.rid = rid;
        this.uid = uid;
    }

    public long getRid() {
        return rid;
    }

    public long getUid() {
        return uid;
    }
}
