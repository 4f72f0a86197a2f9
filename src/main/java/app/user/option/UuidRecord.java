package app.user.option;

/**
 * The values of the "riuid", "uuid" and "mscs" keys.
 */
public final class UuidRecord {
    private final long riuid;
    private final String uuid;
    private final long mscs;

    public UuidRecord(long riuid, String uuid, long mscs) {
        this.riuid = riuid;
        this.uuid = uuid;
        this.mscs = mscs;
    }

    public long getRiuid() {
        return riuid;
    }

    public String getUuid() {
        return uuid;
    }

    public long getMscs() {
        return mscs;
    }
}
