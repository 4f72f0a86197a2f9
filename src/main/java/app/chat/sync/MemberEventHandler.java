/*
 * Applies one page of member changes for a group to the local member stores. handleBatch walks
 * each Change in order. REMOVED entries go through removeMember. ADDED_OR_CHANGED entries are cast
 * to ParticipantEvent and handled only for GENERAL or BOT user types; role transitions are
 * collected into two lists along the way. After the loop, the lists are written, the whole page
 * goes to ChangeSync, and the page's ttl decides through updateOrClear whether the group is marked
 * done or cleared.
 */
package app.chat.sync;

import app.cache.store.MemberIdCache;
import app.chat.events.GeneralMembershipEvent;
import app.chat.events.ParticipantEvent;
import app.chat.group.GroupChatManager;
import app.clock.ServerClockBase;
import app.factory.ComponentAccess;
import app.group.detail.Role;
import app.model.conversation.GroupMember;
import app.sync.ChatStore;
import app.sync.GroupMemberStore;
import app.sync.state2.ChangeSync;
import app.sync3.Change;
import app.sync3.PagedResult;
import app.user.model.User;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class MemberEventHandler extends ServerClockBase {

    private ChatStore getMembershipStore() { return ChatStore.getInstance(); }

    private GroupChatManager getStatusStore() {
        return GroupChatManager.getInstance();
    }

    private GroupMemberStore getCache() {
        return GroupMemberStore.getInstance();
    }

    /**
     * A positive timestamp marks the group done at that time. Zero or negative clears all of its
     * cached members; this includes the -1 that handleBatch passes when the page has no ttl.
     */
    private void updateOrClear(long groupId, long updatedTimestamp) {
        GroupMemberStore cache = getCache();
        if (updatedTimestamp > 0) {
            cache.markDone(groupId, updatedTimestamp);
        } else {
            cache.clearAll(groupId);
        }
    }

    /**
     * Deletes the chat stored for userId only when its recorded chat id equals chatId. An absent
     * or different id leaves the store untouched.
     */
    private void removeIfMatches(long userId, long chatId) {
        ChatStore membership = getMembershipStore();
        Optional<Long> deleted = membership.getChatId(userId);
        if (deleted.isPresent() && deleted.get() == chatId) {
            membership.deleteChat(userId);
        }
    }

    /**
     * Whichever branch runs, the relation and the member index are removed afterwards, so both
     * stores drop the member.
     */
    private void removeMember(long groupId, long memberId) {
        if (getServerTime() == memberId) {
            ComponentAccess.getNetworkClient().setEndTime(groupId);
        } else {
            this.removeIfMatches(groupId, memberId);
        }
        getCache().removeRelation(groupId, memberId);
        getStatusStore().removeMemberIndex(groupId, memberId);
    }

    public void handleBatch(PagedResult result) {
        long groupId = result.getId();
        GroupMemberStore cache = getCache();
        // adminIds gets members reported as MANAGER who are not yet in MemberIdCache. memberIds
        // gets members already in MemberIdCache whose reported role is not MANAGER. Both lists are
        // written only after the loop.
        List<Long> adminIds = new ArrayList<>();
        List<Long> memberIds = new ArrayList<>();
        // Unchecked raw cast: an element that is not a Change throws ClassCastException during
        // iteration, partway through the page.
        for (Change change : (List<Change>) (List) result.getResult().getValue()) {
            long memberId = change.getEntityId();
            switch (change.getType()) {
                case REMOVED: {
                    removeMember(groupId, memberId);
                    break;
                }
                case ADDED_OR_CHANGED: {
                    // Assumes every ADDED_OR_CHANGED change is a ParticipantEvent; any other
                    // subtype throws ClassCastException here.
                    ParticipantEvent delta = (ParticipantEvent) change;
                    Optional<Long> timestamp = delta.getJoinTime();
                    Optional<Long> deviceTimestamp = delta.getMutedUntil();
                    if (User.UserType.GENERAL == delta.getUserType()) {
                        GeneralMembershipEvent event = (GeneralMembershipEvent) delta;
                        // With a join time, a full GroupMember is saved: name null if absent,
                        // mutedUntil -1 if absent, muted false if absent. Without a join time,
                        // only the name is updated.
                        if (timestamp.isPresent()) {
                            long when = timestamp.get();
                            String name = event.getName().orNull();
                            long tag = event.getMutedUntil().or(-1l);
                            boolean muted = event.isMuted().or(false);
                            GroupMember info = new GroupMember(memberId, when, name, tag, muted);
                            cache.saveEntry(groupId, info);
                        } else {
                            cache.updateName(groupId, memberId, event.getName());
                        }
                        // Written separately so a muted-until value still reaches the cache when
                        // there is no join time and no full entry was saved.
                        if (deviceTimestamp.isPresent()) {
                            long tag = deviceTimestamp.get();
                            cache.setValue(groupId, memberId, tag);
                        }
                        // collect role changes
                        for (Role role : delta.getRole().asSet()) {
                            // asSet yields zero or one role, so this runs at most once per change.
                            // Example: a member not in MemberIdCache reported as MANAGER lands in
                            // adminIds. A member in the cache reported as MANAGER lands in neither
                            // list.
                            if (MemberIdCache.getInstance().containsMember(groupId, memberId)
                                    && role != Role.MANAGER) {
                                memberIds.add(memberId);
                            }
                            if (!MemberIdCache.getInstance().containsMember(groupId, memberId)
                                    && role == Role.MANAGER) {
                                adminIds.add(memberId);
                            }
                        }
                    } else if (User.UserType.BOT == delta.getUserType()) {
                        // Bots are saved only with a join time, and always with a null name. There
                        // is no name-only update and no separate setValue call for them.
                        if (timestamp.isPresent()) {
                            long when = timestamp.get();
                            long tag = delta.getMutedUntil().or(-1l);
                            boolean muted = delta.isMuted().or(false);
                            GroupMember info = new GroupMember(memberId, when, null, tag, muted);
                            cache.saveEntry(groupId, info);
                        }
                        for (Role role : delta.getRole().asSet()) {
                            if (MemberIdCache.getInstance().containsMember(groupId, memberId)
                                    && role != Role.MANAGER) {
                                memberIds.add(memberId);
                            }
                            if (!MemberIdCache.getInstance().containsMember(groupId, memberId)
                                    && role == Role.MANAGER) {
                                adminIds.add(memberId);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Called even when the lists are empty, once per page rather than once per change.
        GroupMemberStore.getInstance().addIds(groupId, adminIds);
        GroupMemberStore.getInstance().addAll(groupId, memberIds);
        // Runs after the group stores are updated and before the ttl mark, so the page is fully
        // applied before the group is marked done.
        ChangeSync.getInstance().applyDiffResult(result);
        // A missing ttl becomes -1, which makes updateOrClear clear the group.
        long mark = result.getResult().getTtl().or(-1l);
        updateOrClear(groupId, mark);
    }

    /**
     * Pages are applied in list order. Each page carries its own group id, and an exception stops
     * the remaining pages.
     */
    public void handleBatches(List<PagedResult> diffs) {
        for (PagedResult chunk : diffs) {
            handleBatch(chunk);
        }
    }
}
