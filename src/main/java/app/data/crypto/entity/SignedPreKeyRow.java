package app.data.crypto.entity;

/**
 * A row of `signed_prekeys`: one serialized signed pre key under its pre key id.
 */
public class SignedPreKeyRow {
    private int id;
    private final int preKeyId;
    private final byte[] record;
    private final long timestamp;

    public SignedPreKeyRow(int preKeyId, byte[] record, long timestamp) {
        this.preKeyId = preKeyId;
        this.record = record;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPreKeyId() {
        return preKeyId;
    }

    public byte[] getRecord() {
        return record;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
