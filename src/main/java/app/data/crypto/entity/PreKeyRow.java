package app.data.crypto.entity;

/**
 * A row of `prekeys`: one serialized one-time pre key under its pre key id.
 */
public class PreKeyRow {
    private int id;
    private final int preKeyId;
    private final byte[] record;

    public PreKeyRow(int preKeyId, byte[] record) {
        this.preKeyId = preKeyId;
        this.record = record;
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
}
