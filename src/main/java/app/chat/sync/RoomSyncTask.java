/*
 * Applies a batch of GroupChat updates to the group stores. Each chat with a true verified flag is
 * queued for deletion and skipped. Every other chat is created or updated through its updater,
 * routed by its hidden flag to either the leave path or the unmuted set, and has its thread's last
 * message and any note collected. After the loop, the collected messages, member lists, group
 * saves, deletions, ids and notifications are written in that order.
 */
package app.chat.sync;

import app.cache.store.GroupStore;
import app.chat.receive.SessionCallbackHandler;
import app.clock.base.BaseClockHandler;
import app.conversation.model2.Conversation;
import app.group.detail.GroupInfo;
import app.member.mapper.JoinInfoMapper;
import app.model.chat.GroupChat;
import app.model.conversation.GroupMember;
import app.model.listing.Thread;
import app.chat.notify.NotificationSender;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import app.sync.GroupAnnouncementStore;
import app.sync.GroupMemberStore;
import app.sync.state2.ChangeSync;
import app.updates.root.UpdaterFactory;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomSyncTask extends BaseClockHandler {
    private ChatGroupManager getStore() {
        return ChatGroupManager.getInstance();
    }

    private GroupMemberStore getCache() {
        return GroupMemberStore.getInstance();
    }

    /**
     * Selects chats that have a member list, no existing record in the store, a verified flag not
     * true, and a hidden flag true or absent. Example: a chat with members and hidden false is
     * skipped.
     */
    private void cacheMemberLists(List<GroupChat> chats) {
        GroupMemberStore store = getCache();
        Set<Long> chatIds = Sets.newHashSet();
        Map<Long, Collection<GroupMember>> joinInfoMap = Maps.newHashMap();
        Iterator<GroupChat> iterator = chats.iterator();
        List<Conversation> records = new ArrayList<>();
        while (iterator.hasNext()) {
            GroupChat conv = iterator.next();
            long id = conv.getEntityId();
            Optional<List<Conversation>> members = conv.getMembers();
            // An absent hidden flag counts as true here, matching processUpdates, which puts such
            // chats in the unmuted set.
            if (members.isPresent() && !store.hasRecord(id)
                    && !(boolean) conv.getVerified().or(false) && conv.getHidden().or(true)) {
                records.addAll(members.get());
                List<GroupMember> joinInfos = JoinInfoMapper.toJoinInfosFromMembers(members.get());
                chatIds.add(id);
                joinInfoMap.put(id, joinInfos);
            }
        }
        // Removal comes before saving, so the saved lists are the only entries left for those chat
        // ids.
        store.removeAll(chatIds);
        store.saveEntries(joinInfoMap);
        ChangeSync.getInstance().applyRecordList(records);
    }

    public void processUpdates(List<GroupChat> chats) {
        // Read once, so every chat left in this batch passes the same time to removeRelation.
        long now = getServerTime();
        ChatGroupManager groupManager = getStore();
        GroupMemberStore store = getCache();
        List<GroupInfo> groups = new ArrayList<>();
        Set<Long> unmuted = Sets.newHashSet();
        Set<Long> deleted = Sets.newHashSet();
        List<Thread.ThreadMessage> updates = new ArrayList<>();
        for (GroupChat chat : chats) {
            long id = chat.getEntityId();
            // A verified chat skips everything below, including getOrCreateGroup, so it never
            // reaches groups, unmuted or the thread updates.
            if ((boolean) chat.getVerified().or(false)) {
                deleted.add(id);
                SettingsStore.getInstance().clearChatSettings(id);
                continue;
            }
            GroupInfo group = groupManager.getOrCreateGroup(id);
            // Only groups whose updater reports a change are later saved and notified.
            if (UpdaterFactory.createConversationUpdater(chat).applyUpdate(group)) {
                groups.add(group);
            }
            // A false hidden flag takes the leave path and clears the announcement, DB row, member
            // data and settings. True or absent counts the chat as unmuted.
            if (chat.getHidden().isPresent()) {
                if (!chat.getHidden().get()) {
                    GroupAnnouncementStore.getInstance().removeItem(id);
                    groupManager.deleteGroupFromDb(id);
                    store.removeRelation(id, now);
                    store.clearAll(id);
                    SettingsStore.getInstance().clearChatSettings(id);
                } else {
                    unmuted.add(id);
                }
            } else {
                unmuted.add(id);
            }
            if (chat.getThread().isPresent()) {
                Thread.ThreadMessage update = chat.getThread().get().getLastMessage();
                updates.add(update);
            }
            // A fresh handler is made for each chat that has a note.
            if (chat.getNote() != null) {
                SessionCallbackHandler handler = new SessionCallbackHandler();
                handler.dispatchJson(chat.getNote());
            }
        }
        ChangeSync.getInstance().applyBatchUpdate(updates);
        // Runs over every chat in the batch; deleted ones and ones the user has left are skipped.
        cacheMemberLists(chats);
        // Marks the chats collected in unmuted as synced.
        groupManager.markSyncedAll(unmuted);
        groupManager.saveGroups(groups);
        // Removes the chats that were flagged verified in the loop.
        groupManager.deleteGroupsFromDb(deleted);
        GroupStore.getInstance().addIds(unmuted);
        NotificationSender.getInstance().notifyGroups(groups);

    }
}
