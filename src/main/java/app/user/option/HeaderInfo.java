package app.user.option;

/**
 * A group id (rid) and the id of the followed member (fuid).
 */
public final class HeaderInfo {
    private final long rid;
    private final long fuid;

    public HeaderInfo(long rid, long fuid) {
        this.rid = rid;
        this.fuid = fuid;
    }

    public long getRid() {
        return rid;
    }

    public long getFuid() {
        return fuid;
    }
}
