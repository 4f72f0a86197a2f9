/*
 * Caches group info per chat id in memory, on top of a per-user string store that keeps each group
 * as JSON. Reads go through a Guava LoadingCache whose loader parses the stored JSON or falls back
 * to the shared EmptyGroupInfo; writes update the cache and then the store. Empty groups are
 * cached like real ones but are turned into absent or dropped results by getGroup and getGroups
 * and by the methods built on them. Public methods are synchronized on the instance, so they do
 * not interleave with one another.
 */
package app.data;

import app.cache.db.StringMapCache;
import app.chat.details.ChatDetails;
import app.chat.details.EmptyGroupInfo;
import app.chat.json.RoomInfoJson;
import app.group.detail.GroupInfo;
import app.log.AsyncLog;
import app.state.SettingsStore;
import app.store.chat.GroupSettingsStore;
import app.util.collect.StringUtils;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GroupCache {

	/**
	 * No size or expiry limit is set, so entries, including empty placeholders, stay until
	 * clearAll or an overwrite by updateGroup.
	 */
	private final LoadingCache<Long, GroupInfo>	groupCache	= CacheBuilder.newBuilder().build(new CacheLoader<Long, GroupInfo>() {

		@Override
		public GroupInfo load(Long chatId) {
			return loadGroup(chatId);
		}
	});

	GroupCache() {}

	private StringMapCache getGroupStore() {
		return GroupSettingsStore.getInstance().getGroup();
	}

	/**
	 * A missing store value yields EmptyGroupInfo, so the loader never hands the cache a null,
	 * which a LoadingCache would reject.
	 */
	private GroupInfo loadGroup(long chatId) {
		Optional<String> json = fetchName(chatId);
		if (json.isPresent()) {
			return getCodec().parseRoomInfo(json.get());
		}
		else {
			return EmptyGroupInfo.getInstance();
		}
	}

	/**
	 * One batch read for the current user. Both empty strings and ids the store did not return map
	 * to EmptyGroupInfo, so every requested id gets an entry. Example: request {5, 6, 7}, store
	 * returns 5 with JSON and 6 with "", giving 5 parsed and 6 and 7 empty.
	 */
	private Map<Long, GroupInfo> loadRemote(Set<Long> chatIds) {
		Map<Long, GroupInfo> result = new HashMap<>();
		Map<Long, String> local = getGroupStore().getAll(getUserId(), chatIds);

		for (Map.Entry<Long, String> entry : local.entrySet()) {
			if (!StringUtils.isEmpty(entry.getValue())) {
				result.put(entry.getKey(), getCodec().parseRoomInfo(entry.getValue()));
			}
			else {
				result.put(entry.getKey(), EmptyGroupInfo.getInstance());
			}
		}

		for (long chatId : chatIds) {
			if (!result.keySet().contains(chatId)) {
				result.put(chatId, EmptyGroupInfo.getInstance());
			}
		}

		return result;
	}

	/**
	 * Reads through asMap so the loader is never triggered; only ids already in memory are
	 * returned.
	 */
	private Map<Long, GroupInfo> getCached(Set<Long> chatIds) {
		Map<Long, GroupInfo> result = new HashMap<>();
		for (long chatId : chatIds) {
			if (groupCache.asMap().containsKey(chatId)) {
				result.put(chatId, groupCache.asMap().get(chatId));
			}
		}
		return result;
	}

	public static GroupCache getInstance() {
		return Holder.instance;
	}

	private static class Holder {

		private static final GroupCache instance = new GroupCache();

	}

	private long getUserId() {
		return SettingsStore.getInstance().getUserId();
	}

	private Optional<String> fetchName(long chatId) {
		return getGroupStore().getValue(getUserId(), chatId);
	}

	private RoomInfoJson getCodec() {
		return RoomInfoJson.getInstance();
	}

	/**
	 * Serialized through RoomInfoJson and stored under the current user and the group's own id.
	 */
	private void saveGroup(GroupInfo room) {
		getGroupStore().put(getUserId(), room.getId(), getCodec().toJsonString(room));
	}

	private void saveGroups(Collection<GroupInfo> rooms) {
		if (!rooms.isEmpty()) {
			Map<Long, String> local = new HashMap<>();
			for (GroupInfo r : rooms) {
				local.put(r.getId(), getCodec().toJsonString(r));
			}
			getGroupStore().putAll(getUserId(), local);
		}
	}

	/**
	 * Ids of zero or below are logged as an exception and kept out of memory.
	 */
	private void cacheGroup(GroupInfo room) {
		if (isValid(room)) {
			groupCache.put(room.getId(), room);
		}
		else {
			AsyncLog.exception(new RuntimeException("Invalid group id!"));
		}
	}

	private void cacheGroups(Collection<GroupInfo> rooms) {
		for (GroupInfo r : rooms) {
			cacheGroup(r);
		}
	}

	private boolean isValid(GroupInfo room) {
		return room.getId() > 0;
	}

	/**
	 * A cache miss loads from the store; the empty placeholder is reported as absent.
	 */
	public synchronized Optional<GroupInfo> getGroup(long chatId) {
		GroupInfo room = groupCache.getUnchecked(chatId);
		if (room.isEmpty()) {
			return Optional.absent();
		}
		else {
			return Optional.of(room);
		}
	}

	/**
	 * 为给定的聊天id返回非空的群信息。
	 */
	public final synchronized Map<Long, GroupInfo> getGroups(Set<Long> chatIds) {
		Map<Long, GroupInfo> result = new HashMap<>();

		Map<Long, GroupInfo> local = new HashMap<>();
		Map<Long, GroupInfo> cached = getCached(chatIds);
		// Removes the cached ids from the caller's set, so chatIds must be mutable and the caller
		// sees it shrink to the ids that were not cached.
		chatIds.removeAll(cached.keySet());

		// Load the ids not yet cached; ids missing from the store become empty groups
		Map<Long, GroupInfo> remote = loadRemote(chatIds);
		// Empty placeholders are cached as well, so later lookups of those ids skip the store
		// until updateGroup or clearAll replaces them.
		groupCache.putAll(remote);

		local.putAll(cached);
		local.putAll(remote);

		// Drop empty groups
		for (Map.Entry<Long, GroupInfo> r : local.entrySet()) {
			if (r.getValue().isEmpty()) {
				continue;
			}
			result.put(r.getKey(), r.getValue());
		}

		return result;
	}

	/**
	 * cleanUp runs the cache's pending maintenance right after invalidation.
	 */
	public synchronized void clearAll() {
		groupCache.invalidateAll();
		groupCache.cleanUp();
	}

	/**
	 * The stored group, or a new one with this id when none is stored (not saved here).
	 */
	public synchronized GroupInfo getOrCreate(long chatId) {
		return getGroup(chatId).or(new ChatDetails(chatId));
	}

	/**
	 * False when the group is not stored.
	 */
	public synchronized boolean isOwnedBySelf(long chatId) {
		Optional<GroupInfo> group = getGroup(chatId);
		return group.isPresent() && group.get().isOwner();
	}

	/**
	 * Caches first, then saves; the save runs even when cacheGroup rejected the id.
	 */
	public synchronized void updateGroup(GroupInfo room) {
		cacheGroup(room);
		saveGroup(room);
	}

	public synchronized void updateGroups(Collection<GroupInfo> rooms) {
		// An empty collection touches neither the cache nor the store.
		if (!rooms.isEmpty()) {
			cacheGroups(rooms);
			saveGroups(rooms);
		}
	}

}
