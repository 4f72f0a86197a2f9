/*
 * Rewrites the cached member list of one group from a paginated response. Manager and member ids
 * are first added to the store's role lists, then entries are mapped to GroupMember rows. Rows
 * whose id is in the group's fetchIds set are rebuilt with the final flag true. The list replaces
 * the stored entries and the page goes to ChangeSync.
 */
package app.cache.sync.update;

import app.member.mapper.JoinInfoMapper;
import app.group.detail.Role;
import app.model.conversation.GroupMember;
import app.model.conversation.StatefulConversation;
import app.sync.state2.ChangeSync;
import app.sync.GroupMemberStore;
import app.response.model.Pagination;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

/** Saves the group information and members in database cache */
public final class GroupInfoHandler {

    private GroupMemberStore getConfig() {
        return GroupMemberStore.getInstance();
    }

    private void applyGroupInfo(Pagination pagination) {
        long groupId = pagination.getSource7().getId();
        List<GroupMember> joinInfo = JoinInfoMapper.toJoinInfos(pagination.getEntries());

        GroupMemberStore messageStore = getConfig();

        // Roles are stored before the member rows are built and written from the same entries.
        applyMemberRoles(pagination);

        // Copied into an ImmutableSet so each member's contains check is a hash lookup.
        ImmutableCollection<Long> unknownIds = ImmutableSet.copyOf(messageStore.fetchIds(groupId));
        List<GroupMember> newConversations = new ArrayList<>();
        for (GroupMember conversation : joinInfo) {
            // Example: fetchIds gives {5} and the page has members 5 and 7. Member 5 is rebuilt
            // with its join time, nickname (null when absent), last seen and true, while member 7
            // is kept as mapped.
            if (unknownIds.contains(conversation.getEntityId())) {
                newConversations.add(
                        new GroupMember(
                                conversation.getEntityId(),
                                conversation.getJoinTime(),
                                conversation.getNickname().orNull(),
                                conversation.getLastSeen(),
                                true
                        ));
            } else {
                newConversations.add(conversation);
            }
        }

        messageStore.replaceEntries(groupId, newConversations);
        ChangeSync.getInstance().applyMemberList(pagination);

        // Only a page carrying a version clears the group's entries and marks that version done;
        // this runs after replaceEntries and the ChangeSync call.
        if (pagination.hasVersion()) {
            messageStore.clearEntries(groupId);
            messageStore.markDone(groupId, pagination.getVersion());
        }
    }

    private void applyMemberRoles(Pagination pagination) {
        GroupMemberStore messageStore = getConfig();

        List<Long> managerList = new ArrayList<>();
        List<Long> memberList = new ArrayList<>();
        for (StatefulConversation conversation : pagination.getEntries()) {
            // Roles other than MANAGER and MEMBER go into neither list.
            if (conversation.getMedia() == Role.MANAGER) {
                managerList.add(conversation.getEntityId());
            } else if (conversation.getMedia() == Role.MEMBER) {
                memberList.add(conversation.getEntityId());
            }
        }

        long seqId = pagination.getSource7().getId();

        // Managers go through addIds and members through addAll, both under the same group id.
        messageStore.addIds(seqId, managerList);
        messageStore.addAll(seqId, memberList);
    }

    public void handleGroupInfo(Pagination metadata) {
        if (metadata.getSource()) {
            applyGroupInfo(metadata);
        }
    }
}
