/*
 * Pairs a group id with its member ids.
 */
package app.user.option;

import java.util.List;

public final class UserGroup {
    private final long groupId;
    /**
     * The list is stored and returned as the same reference, so changes made to it by any holder
     * show through every getMemberIds call.
     */
    private final List<Long> memberIds;

    public UserGroup(long groupId, List<Long> memberIds) {
        this.groupId = groupId;
        this.memberIds = memberIds;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }
}
