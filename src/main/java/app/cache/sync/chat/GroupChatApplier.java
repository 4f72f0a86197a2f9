/*
 * Persists synced group chats in stages: group details and last messages, then members, then
 * hidden flags. Cached GroupInfo for all chats is fetched in one batch, and a new ChatDetails is
 * used where none exists. An updater applies each chat and only entries it reports as changed are
 * saved. Members follow the same pattern per group, keeping only rows whose join time changed.
 */
package app.cache.sync.chat;

import app.chat.details.ChatDetails;
import app.model.group.GroupMember;
import app.model.chat.GroupChat;
import app.group.detail.GroupInfo;
import app.conversation.model2.Conversation;
import app.model.listing.Thread.ThreadMessage;
import app.sync.state2.ChangeSync;
import app.sync.ChatGroupManager;
import app.sync.GroupMemberStore;
import app.updates.root.UpdaterFactory;
import app.snapshot.SnapshotFactory;
import app.util.ids.UserIds;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Utility class for persisting the group conversations */
final class GroupChatApplier {
    /**
     * Existing member rows of the group are fetched in one call. Ids not found start as a fresh
     * GroupMember keyed by the conversation's entity id. Only rows the snapshot adapter reports as
     * changed are returned.
     */
    private List<GroupMember> buildMembers(long groupId, List<Conversation> memberList) {
        // The set removes duplicate ids for the lookup only; a duplicate entry in memberList still
        // reaches the loop twice.
        Set<Long> conversationIds = new HashSet<>(UserIds.toIds(memberList));

        List<GroupMember> joinInfos = new ArrayList<>();

        Map<Long,GroupMember> existingConversations = getGroupDao().fetchByIds(groupId, conversationIds);
        for (Conversation source : memberList) {
           GroupMember existing = existingConversations.get(source.getEntityId());
           if (existing == null) {
               existing = new GroupMember(source.getEntityId());
           }

           if (SnapshotFactory.getInstance().createAdapter(source).syncJoinTime(existing)) {
               joinInfos.add(existing);
           }
        }

        return joinInfos;
    }

    private ChatGroupManager getChatStore() {
        return ChatGroupManager.getInstance();
    }

    private GroupMemberStore getGroupDao() {
        return GroupMemberStore.getInstance();
    }

    /**
     * A missing map entry yields a new ChatDetails for that id, so every chat gets an object the
     * updater can fill; the new object is not put back into the map.
     */
    private GroupInfo resolveEntry(Map<Long,GroupInfo> map, long chatId) {
        GroupInfo data = map.get(chatId);
        if (data == null) {
            data = new ChatDetails(chatId);
        }
        return data;
    }

    private ChangeSync getMessageStore() {
        return ChangeSync.getInstance();
    }

    private void saveGroups(List<GroupChat> chats) {
        ChatGroupManager store = getChatStore();
        Map<Long,GroupInfo> groups = store.findGroups(new HashSet<>(UserIds.toIds(chats)));

        List<GroupInfo> dataList = new ArrayList<>();
        List<ThreadMessage> messages = new ArrayList<>();

        for (GroupChat chat : chats) {
            GroupInfo data = resolveEntry(groups, chat.getEntityId());
            // The updater's boolean decides whether the entry is written; unchanged entries are
            // not saved.
            if (UpdaterFactory.createConversationUpdater(chat).applyUpdate(data)) {
                dataList.add(data);
            }
            if (chat.getThread().isPresent()) {
                messages.add(chat.getThread().get().getLastMessage());
            }
        }

        // Order here is thread messages, then group rows, then members of those groups.
        getMessageStore().applyBatchUpdate(messages);
        store.saveGroups(dataList);
        saveMembers(chats);
    }

    private void saveMembers(List<GroupChat> chats) {
        List<Conversation> conversations = new ArrayList<>();

        GroupMemberStore groupDao = getGroupDao();
        Set<Long> groupIds = new HashSet<>();

        Map<Long,Collection<GroupMember>> map = new HashMap<>();
        for (GroupChat chat : chats) {
            long groupId = chat.getEntityId();

            Optional<List<Conversation>> memberList = chat.getMembers();
            // Chats without a member list stay out of both groupIds and the map, so their stored
            // members are untouched by saveMembers and updateSet.
            if (memberList.isPresent()) {
                groupIds.add(groupId);
                conversations.addAll(memberList.get());
                // put replaces, so if two chats share an id, the later chat's members win.
                map.put(groupId, buildMembers(groupId, memberList.get()));
            }
        }

        // All member conversations of all groups go to ChangeSync in one call before the member
        // rows are saved.
        getMessageStore().applyRecordList(conversations);

        groupDao.saveMembers(map);
        groupDao.updateSet(groupIds);
    }

    private void saveFlags(List<GroupChat> chats) {
        Set<Long> hiddenGroupIds = new HashSet<>();
        Set<Long> unhiddenGroupIds = new HashSet<>();

        // An absent hidden flag leaves the group in neither set. A true flag sends the id to
        // removeGroups and a false flag sends it to deleteGroupsFromDb.
        for (GroupChat chat : chats) {
            if (chat.getHidden().isPresent()) {
                if (chat.getHidden().get()) {
                    hiddenGroupIds.add(chat.getEntityId());
                } else {
                    unhiddenGroupIds.add(chat.getEntityId());
                }
            }
        }
        getChatStore().deleteGroupsFromDb(unhiddenGroupIds);
        getChatStore().removeGroups(hiddenGroupIds);
    }

    /**
     * saveGroups, which also saves members, runs before saveFlags, so flag handling acts on rows
     * written in this same batch.
     */
    void applyGroups(List<GroupChat> chats) {
        if (!chats.isEmpty()) {
            saveGroups(chats);
            saveFlags(chats);
        }
    }
    
}
