/*
 * Serves per-user, per-group member data by sending each call to one of three tables from
 * ConversationComponents: the group member DAO for member records, following flags and forbid-chat
 * end times, a long-value table holding member id lists, and a composite string table holding
 * nicknames. Writes go to the table first and then drop the in-memory copies that mirror it:
 * MemberIdCache for id lists, IdListCache for the auth cache, and the MessageStore entry plus
 * getLocal's chat-removed notice for nickname changes. MemberIdCache reloads a group on its next
 * read after invalidation. One instance exists, created lazily through the holder class.
 */
package app.cache.chat;

import app.cache.db.CompositeStringTable;
import app.cache.db.LongValueTable;
import app.cache.store.MemberIdCache;
import app.cache.store.MessageStore;
import app.cache2.GroupRemoteStore;
import app.chat.conversation.ConversationComponents;
import app.chat.convert2.MessageEntityMapper;
import app.data.IdListCache;
import app.db.dao.GroupMemberDao;
import app.model.conversation.GroupMember;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationCache extends GroupRemoteStore {

    ////////////////////////////////////////////////////////////////////////
    //  Caches

    private IdListCache getAuthCache() {
        return IdListCache.getInstance();
    }

    /**
     * Member id lists per user and group live in the draft source table. MemberIdCache reads the
     * same table, so each change made here is followed by invalidating that group.
     */
    private LongValueTable getSessionStore() {
        return getComponents().getDraftSource();
    }

    private MemberIdCache getMemberIdCache() {
        return MemberIdCache.getInstance();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static ConversationCache getInstance() {
        // The JVM initialises the nested holder on the first call, so the single instance is
        // created lazily and without explicit locking.
        return Holder.instance;
    }

    private static class Holder {
        private static final ConversationCache instance = new ConversationCache();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Get & Put

    public void addMembers(long userId, long groupId, Collection<Long> ids) {
        // Appends the ids to the group's stored list, then drops the cached list so MemberIdCache
        // reloads it. Lists.newArrayList gives the table a new list rather than the caller's
        // collection.
        getSessionStore().insertValues(userId, groupId, Lists.newArrayList(ids));
        getMemberIdCache().invalidate(groupId);
    }

    public void saveMessage(long userId, long groupId, GroupMember item) {
        // Writes the member record rebuilt as the group model from the entity id, join time, last
        // seen and muted values, then stores the nickname, using an empty string when the optional
        // nickname is absent.
        getItemApi().deleteMemberRecord(userId, groupId, new app.model.group.GroupMember(item.getEntityId(), item.getJoinTime(), item.getLastSeen(), item.getMuted()));
        getNameApi().replaceAll(userId, groupId, ImmutableMap.of(item.getEntityId(), item.getNickname().or("")));

        //  Clear cache
        getTaskApi().deleteEntry(groupId);
        // Once the tables have changed, MessageStore's deleteEntry above re-reads this chat if it
        // is cached. Listeners are then told the chat was removed, and the auth cache drops the
        // group, so each layer reloads.
        getLocal().notifyChatRemoved(groupId);
        getAuthCache().invalidate(groupId);
    }

    public void removeMessage(long userId, long groupId) {
        getItemApi().clearFollowing(userId, groupId);
    }

    public ImmutableList<app.model.group.GroupMember> getMessages(long userId, long groupId) {
        return getItemApi().getMembers(userId, groupId);
    }

    public Map<Long, app.model.group.GroupMember> getMessagesById(long userId, long groupId, Set<Long> ids) {
        return getItemApi().getMembersByIds(userId, groupId, ids);
    }

    public ImmutableList<Long> getMessageIds(long userId, long groupId) {
        return getItemApi().getFollowingIds(userId, groupId);
    }

    public ImmutableList<Long> getMemberIdList(long userId, long groupId) {
        // Reads straight from the table, bypassing MemberIdCache, and copies the result into an
        // immutable list.
        return ImmutableList.copyOf(getSessionStore().getValuesByKey(userId, groupId));
    }

    public Set<Long> getMemberIds(long userId, long groupId) {
        return getItemApi().getFollowingIdSet(userId, groupId);
    }

    public long getMessageTime(long userId, long groupId, long id) {
        return getItemApi().getForbidChatEndTime(userId, groupId, id);
    }

    @Override
    protected MessageStore getTaskApi() {
        return MessageStore.getInstance();
    }

    @Override
    protected MessageEntityMapper getConverter() {
        return MessageEntityMapper.getInstance();
    }

    @Override
    protected GroupMemberDao getItemApi() {
        return getComponents().getGroupMemberSource();
    }

    public Set<Long> getMemberIdSet(long groupId) {
        // Served from MemberIdCache, which loads by the account id in SettingsStore rather than a
        // caller-supplied user id. It returns a fresh HashSet that the caller may change.
        return getMemberIdCache().getMemberIds(groupId);
    }

    protected ConversationComponents getComponents() {
        return ConversationComponents.getInstance();
    }

    public boolean hasFlag(long userId, long groupId, long id) {
        return getItemApi().isFollowing(userId, groupId, id);
    }

    public boolean hasMessage(long userId, long groupId, long id) {
        return getItemApi().existsMember(userId, groupId, id);
    }

    public boolean containsMember(long userId, long groupId) {
        return getMemberIdCache().containsMember(userId, groupId);
    }

    public void removeMembers(long userId, long groupId, Collection<Long> ids) {
        // An empty collection does nothing: no table call is made and the cached list is left as
        // it is.
        if (!ids.isEmpty()) {
            getSessionStore().deleteByKeyAndValues(userId, groupId, ids);
            getMemberIdCache().invalidate(groupId);
        }
    }

    public void updateStatus(long userId, long groupId, long id, boolean v) {
        getItemApi().setFollowing(userId, groupId, id, v);
    }

    public void mergeMembers(long userId, long groupId, ImmutableSet<Long> inserted) {
        //  Modify members
        ImmutableList<app.model.group.GroupMember> members = getItemApi().getMembers(userId, groupId);
        // Existing members are indexed by entity id so each inserted id is matched with one
        // lookup.
        Map<Long, app.model.group.GroupMember> map = new HashMap<>();
        for (app.model.group.GroupMember i : members) {
            map.put(i.getEntityId(), i);
        }

        List<app.model.group.GroupMember> updated = new ArrayList<>();
        // Only ids in inserted reach the replacement list, so a stored member whose id is not in
        // the set is not carried over. Each member found in the map has an entity id equal to the
        // loop id, so the last flag is true in both branches.
        for (Long i : inserted) {
            app.model.group.GroupMember item = map.get(i);
            if (item != null) {
                updated.add(new app.model.group.GroupMember(item.getEntityId(), item.getJoinTime(), item.getExtraId(), inserted.contains(item.getEntityId())));
            } else {
                // An id with no stored record gets -1 for join time and extra id; id 42 becomes
                // (42, -1, -1, true).
                updated.add(new app.model.group.GroupMember(i, -1, -1, true));
            }
        }

        getItemApi().replaceMembers(userId, groupId, updated);
    }

    public void saveMembers(long userId, Map<Long, Collection<app.model.group.GroupMember>> idMap) {
        getItemApi().deleteMembersByRoom(userId, idMap);
    }

    public void updateMessageFlag(long userId, long groupId, long id, Long timestamp) {
        getItemApi().setForbidChatEndTime(userId, groupId, id, timestamp);
    }

    public void saveMessageText(long userId, long groupId, long id, String nickName) {
        // Same steps as the nickname part of saveMessage, except that the auth cache is not
        // invalidated.
        getNameApi().replaceAll(userId, groupId, ImmutableMap.of(id, nickName));

        //  Clear cache
        getTaskApi().deleteEntry(groupId);
        getLocal().notifyChatRemoved(groupId);
    }

    @Override
    public void deleteItem(long userId, long chatId) {
        // The parent removes its own data first; then the chat's stored member id list and its
        // cached copy are dropped.
        super.deleteItem(userId, chatId);
        getSessionStore().deleteByKey(userId, chatId);
        getMemberIdCache().invalidate(chatId);
    }

    @Override
    public void deleteItems(long userId, Set<Long> ids) {
        // An empty set skips the parent call and all invalidation.
        if (!ids.isEmpty()) {
            super.deleteItems(userId, ids);
            getSessionStore().deleteByKeys(userId, ids);
            for (long i : ids) {
                getMemberIdCache().invalidate(i);
            }
        }
    }

    @Override
    protected CompositeStringTable getNameApi() {
        // Nicknames are stored in this table, keyed by user, group and member id.
        return getComponents().getPrivacyMode();
    }

    @Override
    public void moveItem(long userId, long fromId, long toId) {
        // After the parent moves the item, the source group's auth cache is dropped. toId is then
        // removed from fromId's stored member list through removeMembers, which also invalidates
        // fromId in MemberIdCache.
        super.moveItem(userId, fromId, toId);
        getAuthCache().invalidate(fromId);

        List<Long> defaultIds = ImmutableList.of(toId);
        removeMembers(userId, fromId, defaultIds);
    }

    @Override
    public void saveItems(long userId, long groupId, List<GroupMember> items) {
        // Each save variant defers to the parent and then invalidates the auth cache of every
        // group it touched.
        super.saveItems(userId, groupId, items);
        getAuthCache().invalidate(groupId);
    }

    @Override
    public void saveItemMap(long userId, Map<Long, Collection<GroupMember>> idMap) {
        // A group is invalidated for each key of the map, whether or not its collection is empty.
        super.saveItemMap(userId, idMap);
        for (long i : idMap.keySet()) {
            getAuthCache().invalidate(i);
        }
    }

    @Override
    public void saveItemList(long userId, long groupId, List<GroupMember> items) {
        super.saveItemList(userId, groupId, items);
        getAuthCache().invalidate(groupId);
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    private ConversationCache() {
    }
}
