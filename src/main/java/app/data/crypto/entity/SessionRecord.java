package app.data.crypto.entity;

/**
 * A row of `sessions`: the serialized signal session with one address and device.
 */
public class SessionRecord {
    private int id;
    private final String address;
    private final int device;
    private final byte[] record;
    private final long timestamp;

    public SessionRecord(String address, int device, byte[] record, long timestamp) {
        this.address = address;
        this.device = device;
        this.record = record;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public int getDevice() {
        return device;
    }

    public byte[] getRecord() {
        return record;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
