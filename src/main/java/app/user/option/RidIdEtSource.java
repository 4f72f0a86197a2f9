package app.user.option;

/**
 * A group id (rid), a target id and a flag (et) sent as 1 or 0.
 */
public final class RidIdEtSource {
    private final long rid;
    private final long id;
    private final int et;

    public RidIdEtSource(long rid, long id, int et) {
        this.rid = rid;
        this.id = id;
        this.et = et;
    }

    public long getRid() {
        return rid;
    }

    public long getId() {
        return id;
    }

    public int getEt() {
        return et;
    }
}
