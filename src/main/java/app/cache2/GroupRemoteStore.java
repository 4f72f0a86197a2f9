/*
 * Gives access to a room's remote member data under a user id. Member ids live in a member table,
 * names in a composite string table, and per-chat counts and linked room ids in tables taken from
 * the registry accessor. Writes that change a room's members also clear that room's entry in the
 * message cache and notify the chat listener registry with the room id. Subclasses supply the
 * converter, the name table, the message cache and the member table.
 */
package app.cache2;

import app.cache.db.CompositeStringTable;
import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.cache.dao.MemberTableDao;
import app.conversation.cache.BaseMessageCache;
import app.convert.AbstractConverter;
import app.dispatch.ChatListenerRegistry;
import app.model.conversation.GroupMember;
import app.util.mapping.ItemMaps;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GroupRemoteStore extends ConfigProviderBase {

    protected abstract AbstractConverter getConverter();

    protected abstract CompositeStringTable getNameApi();

    protected abstract BaseMessageCache getTaskApi();

    private LongMapCache getProfileApi() {
        // Per-chat count map, read by getCounts and written by updateCounts.
        return getRegistryAccessor().getBalance();
    }

    private LongSetTable getGroupApi() {
        // Set of room ids per user, used by isMember and the link and unlink methods.
        return getRegistryAccessor().getSettings();
    }

    protected abstract MemberTableDao getItemApi();

    public void deleteItem(long userId, long roomId) {
        getItemApi().removeKey(userId, roomId);
        getLocal().notifyChatRemoved(roomId);
    }

    public void deleteItems(long userId, Set<Long> ids) {
        getItemApi().removeKeys(userId, ids);
        getLocal().notifyChatsRemoved(ids);
    }

    public ImmutableList<Long> listIds(long userId, long roomId) {
        return getItemApi().queryUids(userId, roomId);
    }

    public Set<Long> listIdSet(long userId, long roomId) {
        // Copying into a set drops duplicate ids.
        return ImmutableSet.copyOf(getItemApi().queryUids(userId, roomId));
    }

    protected ChatListenerRegistry getLocal() {
        return ChatListenerRegistry.getInstance();
    }

    public Map<Long, String> getNames(long userId, long roomId) {
        return getNameApi().getAllValues(userId, roomId);
    }

    public ImmutableList<Long> listPage(long userId, long roomId, int limit) {
        // Same query as listIds, but returns at most limit ids.
        return getItemApi().queryUidsLimit(userId, roomId, limit);
    }

    public Map<Long, Long> getCounts(long userId) {
        return getProfileApi().loadAll(userId);
    }

    public boolean isMember(long userId, long roomId) {
        return getGroupApi().containsValue(userId, roomId);
    }

    public boolean hasItem(long userId, long roomId, long id) {
        return getItemApi().existsUid(userId, roomId, id);
    }

    public void moveItem(long userId, long roomId, long id) {
        getItemApi().deleteUid(userId, roomId, id);
        getLocal().notifyChatRemoved(roomId);
    }

    public void unlinkItem(long userId, long roomId) {
        getGroupApi().deleteValue(userId, roomId);
    }

    public void unlinkItems(long userId, Set<Long> roomIds) {
        getGroupApi().deleteValues(userId, roomIds);
    }

    public void saveItems(long userId, long roomId, List<GroupMember> members) {
        // Converts the members and passes them to the member table's deleteMembers. It then
        // replaces the room's names with an index of the same members built by
        // ItemMaps.indexByIdAndValue, clears the room's message cache entry, and notifies
        // listeners with the room id.
        getItemApi().deleteMembers(userId, roomId, getConverter().convertAll(members));
        getNameApi().replaceAll(userId, roomId, ItemMaps.indexByIdAndValue(members));
        getTaskApi().deleteEntry(roomId);
        getLocal().notifyChatRemoved(roomId);
    }

    public void saveItemMap(long userId, Map<Long, Collection<GroupMember>> map) {
        // A single member-table call covers every room in the map; names and cache entries are
        // then handled room by room.
        getItemApi().deleteMembersByRoom(userId, getConverter().convertMap(map));
        for (Map.Entry<Long, Collection<GroupMember>> entry : map.entrySet()) {
            getNameApi().replaceAll(userId, entry.getKey(), ItemMaps.indexByIdAndValue(entry.getValue()));
            getTaskApi().deleteEntry(entry.getKey());
        }
        // Calls the registry directly instead of going through getLocal, so an override of
        // getLocal does not affect this notification, which sends all room ids at once.
        ChatListenerRegistry.getInstance().notifyChatsRemoved(map.keySet());
    }

    public void updateCounts(long userId, long chatId, long count) {
        getProfileApi().put(userId, chatId, count);
    }

    public void updateRank(long userId, long roomId) {
        getGroupApi().putValue(userId, roomId);
    }

    public void saveItemList(long userId, long roomId, List<GroupMember> members) {
        // Same steps as saveItems, except that the member table's replaceMembers is used.
        getItemApi().replaceMembers(userId, roomId, getConverter().convertAll(members));
        getNameApi().replaceAll(userId, roomId, ItemMaps.indexByIdAndValue(members));
        getTaskApi().deleteEntry(roomId);
        getLocal().notifyChatRemoved(roomId);
    }
}
