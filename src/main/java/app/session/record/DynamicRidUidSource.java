package app.session.record;

/**
 * A group "rid" and one of its members "uid".
 */
public final class DynamicRidUidSource {
    private final long rid;
    private final long uid;

    public DynamicRidUidSource(long rid, long uid) {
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
