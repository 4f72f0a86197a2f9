/*
 * Immutable record of a group's name, level, creation and expiry times and an int of flags, all
 * set by the constructor. It does no validation, so a null name or any numeric value passes
 * straight through to the getters.
 */
package app.group.event;

public final class GroupInfoRecord {
    private final String groupName;
    private final int level;
    private final long createTime;
    private final long expireTime;
    private final int flags;

    public GroupInfoRecord(String groupName, int level, long createTime, long expireTime, int flags) {
        this.groupName = groupName;
        this.level = level;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getLevel() {
        return this.level;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getGroupName() {
        return this.groupName;
    }
}
