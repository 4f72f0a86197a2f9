/*
 * Builds typed roster entries, each with a role, for the member ids of a conversation. Profiles
 * for all ids come from one ContentStore call, and the owner value and the admin id set are read
 * once per call. The loop then builds the current user from settings and every other member from
 * their profile, dropping ids that have no profile. resolveRole ranks owner above manager above
 * common member.
 */
package app.member.mapper;

import app.facade.BatchFacade;
import app.helper.TextConverter;
import app.privacy.ProfileEditor;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import group.roster.MemberRole;
import group.roster.TypedMember;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;
import java.util.Set;

public final class MemberListMapper {
    public static ImmutableList<TypedMember> toMemberModels(long conversationId, ImmutableList<Long> memberIds) {
        ImmutableList.Builder<TypedMember> builder = new ImmutableList.Builder<>();
        // ImmutableSet.copyOf drops repeated ids for the lookup, while the loop still emits one
        // entry per occurrence.
        ImmutableMap<Long, ProfileEditor> summaries = ContentStore.getInstance().getSummaries(ImmutableSet.copyOf(memberIds));
        // id of the conversation's owner
        long seq = getSettings().getSeq(conversationId);
        Set<Long> admins = BatchFacade.getInstance().listSetIds(conversationId);
        Iterator iterator = memberIds.iterator();
        while (iterator.hasNext()) {
            long id = ((Long) iterator.next()).longValue();
            SettingsStore settings = SettingsStore.getInstance();
            if (id == settings.getSelfId()) {
                builder.add(toOwnerModel(settings, conversationId, seq, admins));
            } else {
                ProfileEditor summary = summaries.get(Long.valueOf(id));
                // Ids with no loaded profile are left out, so the output can be shorter than
                // memberIds.
                if (summary != null) {
                    builder.add(toMemberModel(summary, seq, admins));
                }
            }
        }
        return builder.build();
    }

    private static TypedMember toOwnerModel(SettingsStore user, long conversationId, long owner, Set<Long> admins) {
        long id = user.getSelfId();
        String label = findNickname(id, conversationId).or(user.getDisplayName());
        String role = user.getTitle();
        // The current user's postfix is their label passed through TextConverter.toTraditional,
        // whereas other members use their profile's preferred summary.
        String postfix = TextConverter.toTraditional(label);
        return new TypedMember(id, label, role, user.getMemberType(), postfix, resolveRole(id, owner, admins));
    }

    private static TypedMember toMemberModel(ProfileEditor summary, long owner, Set<Long> admins) {
        long id = summary.getEntityId();
        String label = summary.getDisplayName();
        String role = summary.getLabel();
        String postfix = summary.getPreferredSummary();
        return new TypedMember(id, label, role, summary.getType(), postfix, resolveRole(id, owner, admins));
    }

    private static ChatGroupManager getSettings() {
        return ChatGroupManager.getInstance();
    }

    /**
     * The argument order is the reverse of GroupMemberStore.findName, which takes the conversation
     * id first.
     */
    private static Optional<String> findNickname(long userId, long conversationId) {
        return GroupMemberStore.getInstance().findName(conversationId, userId);
    }

    /**
     * Example: with owner 7 and admins {7, 9}, id 7 gives OWNER because that check runs first, 9
     * gives MANAGER, and 5 gives COMMON_MEMBER.
     */
    private static MemberRole resolveRole(long id, long owner, Set<Long> admins) {
        if (id == owner) {
            return MemberRole.OWNER;
        }
        if (admins.contains(Long.valueOf(id))) {
            return MemberRole.MANAGER;
        }
        return MemberRole.COMMON_MEMBER;
    }
}
