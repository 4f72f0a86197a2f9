/*
 * GroupMembersEvent fixed to GROUP_CHAT that holds a group id and a list of GroupMemberEvent,
 * stored and returned as given with no copy.
 */
package app.chat.event3;

import app.chat.type.ChatType;

import java.util.List;

public final class GroupMembersSnapshot implements GroupMembersEvent {
    private final List<GroupMemberEvent> members;
    private final long groupId;

    public GroupMembersSnapshot(long groupId, List<GroupMemberEvent> members) {
        this.members = members;
        this.groupId = groupId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    @Override
    public long getGroupId() {
        return this.groupId;
    }

    @Override
    public List<GroupMemberEvent> getMembers() {
        return this.members;
    }

    @Override
    public boolean isEmpty() {
        // Returns false without looking at the list, so an empty or null list still counts as
        // non-empty.
        return false;
    }
}
