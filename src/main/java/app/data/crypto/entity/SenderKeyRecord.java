package app.data.crypto.entity;

/**
 * A row of `sender_keys`: the serialized sender key of one sender in one group.
 */
public class SenderKeyRecord {
    private final String groupId;
    private final String senderId;
    private final byte[] record;

    public SenderKeyRecord(String groupId, String senderId, byte[] record) {
        this.groupId = groupId;
        this.senderId = senderId;
        this.record = record;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSenderId() {
        return senderId;
    }

    public byte[] getRecord() {
        return record;
    }
}
