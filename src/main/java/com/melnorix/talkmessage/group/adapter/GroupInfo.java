/*
 * Value object for one group row, holding the id, name, member names and avatar URL in final
 * fields. The member list is stored as given and not copied, so it can still change through the
 * caller's reference.
 */
package com.melnorix.talkmessage.group.adapter;

import java.util.List;

public class GroupInfo {
    private final long groupId;
    private final String groupName;
    private final List<String> memberNames;
    private final String avatarUrl;

    public GroupInfo(long groupId, String groupName, List<String> memberNames, String avatarUrl2) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberNames = memberNames;
        this.avatarUrl = avatarUrl2;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<String> getMemberNames() {
        return memberNames;
    }
}
