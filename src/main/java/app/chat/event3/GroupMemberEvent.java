/*
 * UuidEntry for one member of a group, holding the member and group ids beside the uuid and
 * timestamp kept by the superclass; it always reports GROUP_CHAT.
 */
package app.chat.event3;

import app.chat.type.ChatType;

public final class GroupMemberEvent extends UuidEntry {
    private final long memberId;
    private final long groupId;

    public GroupMemberEvent(long memberId, String uuid, long timestamp, long groupId) {
        super(uuid, timestamp);
        this.memberId = memberId;
        this.groupId = groupId;
    }

    public long getMemberId() {
        return this.memberId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    public long getGroupId() {
        return this.groupId;
    }

    @Override
    public boolean isEmpty() {
        // Never empty, whatever ids or uuid it holds.
        return false;
    }
}
