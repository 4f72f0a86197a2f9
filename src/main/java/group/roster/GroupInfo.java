/*
 * Holds a group's title, chat id, description, creation and expiry times, signature and member
 * count in an immutable record. The values are set once in the constructor and read back through
 * getters.
 */
package group.roster;

public final class GroupInfo {

    private final String title;
    private final long chatId;
    private final String description;
    private final long createTime;
    private final String signature;
    private final long expireTime;
    private final int memberCount;

    /**
     * Stores the values as given, with no null or range checks, so a null title, description or
     * signature comes back as null.
     */
    public GroupInfo(String title, long chatId, String description, long createTime, String signature, long expireTime,
                     long peerOrAdminIndex, int memberCount) {
        this.title = title;
        this.chatId = chatId;
        this.description = description;
        this.createTime = createTime;
        this.signature = signature;
        this.expireTime = expireTime;
        this.memberCount = memberCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getSignature() {
        return signature;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public long getChatId() {
        return chatId;
    }
}
