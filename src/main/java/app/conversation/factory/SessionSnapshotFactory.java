/*
 * Gathers per-user sync state from several singleton stores into two snapshots: a full ChatHistory
 * and a smaller TimeRange. createSession first builds four lists of entries, each keyed by ids
 * drawn for the user id, which is read from app.state.SettingsStore's timestamp. It then adds
 * counters and sequence values. A missing max sequence or last-seen value becomes -1, while the
 * two boxed Longs at the end become null. Each list is immutable and follows the iteration order
 * of its source map.
 */
package app.conversation.factory;

import app.cache.chat.ConversationCache;
import app.chat.timestamp.ChatHistory;
import app.chat.timestamp.TimeRange;
import app.chat.timestamp.TimestampFirst;
import app.chat.timestamp.TimestampMark;
import app.chat.timestamp.TimestampPeriod;
import app.chat.timestamp.TimestampSecond;
import app.config4.AppConfig;
import app.locator.ServiceLocator;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.session.listener.ActionEventHub;
import app.session.listener.SessionEventHub;
import app.sync.ChatGroupManager;
import app.sync.ContentStore;
import app.sync.SettingsStore;
import app.sync.SyncHelper;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public final class SessionSnapshotFactory {

	public static ChatHistory createSession() {
        ImmutableList<TimestampFirst> chatList = getMessageList();
        ImmutableList<TimestampSecond> groupList = getGroupList();
        ImmutableList<TimestampMark> groupMemberList = getGroupMemberList();
        ImmutableList<TimestampPeriod> vibrateList = getVibrateList();
        SettingsStore settings = getDefaults();
        long timestamp = getUserId();
        // The network monitor count is looked up for the same user id, with getUserId called a
        // second time.
        long uid = ServiceLocator.getNetworkMonitor().getCount(getUserId());
        // An absent max sequence, or an absent last-seen value on the next line, is stored as -1
        // in the snapshot.
        long maxSeq = getConfig().getMaxSeq().or(-1L);
        long lastInfoTime = getPreferences().getLastSeen().or(-1L);
        long latestTime = getUserProfile().getLatestTime();
        long firstSeq = settings.getFirstId();
        long lastSeq = settings.getSecondId();
        long seqLimit = settings.getCount();
        Long startTime = settings.getOptionalTotal().orNull();
        Long endTime = settings.getLastRead().orNull();
        return new ChatHistory(timestamp, getCurrentUserUuid(), chatList, groupList, groupMemberList, vibrateList, uid,
        		maxSeq, lastInfoTime, latestTime, firstSeq,
				lastSeq, seqLimit, startTime, endTime);
	}

	/**
	 * Builds the lighter TimeRange from the same max-sequence and last-seen lookups as
	 * createSession, plus a long read from app.sync.SettingsStore. The last-seen value fills the
	 * firstSeq slot.
	 */
	public static TimeRange createSettings() {
		long maxSeq = getConfig().getMaxSeq().or(-1L);
		long firstSeq = getPreferences().getLastSeen().or(-1L);
		long lastSeq = SettingsStore.getInstance().getLongValue();
		return new TimeRange(getUserId(), getCurrentUserUuid(), maxSeq,
				firstSeq, lastSeq);
	}
	
	/**
	 * Pairs each id from the message sync manager's id set with the value the chat store maps it
	 * to. The containment check drops any key the store returns outside the requested set, and ids
	 * with no stored value produce no entry.
	 */
	private static ImmutableList<TimestampPeriod> getVibrateList() {
		ImmutableList.Builder<TimestampPeriod> listBuilder = new ImmutableList.Builder<>();
		SessionEventHub iterator = getChatStore();
		Set<Long> vibrateIds = MessageSyncManager.getInstance().getIdSet(getUserId());
		Map<Long, Long> lastTimestampMap = iterator.getAll(vibrateIds);
		for (Map.Entry<Long, Long> entry: lastTimestampMap.entrySet()) {
			if (vibrateIds.contains(entry.getKey())) {
				TimestampPeriod item = new TimestampPeriod(entry.getKey(), entry.getValue());
				listBuilder.add(item);
			}
		}
		return listBuilder.build();
	}
	
	/**
	 * Produces one entry per id in the getAllAsMap result, carrying that map's value plus three
	 * timestamps looked up in separate maps. A timestamp missing from its map becomes -1; for
	 * example, an id found only in the first map gets its startTime from that map and -1 for the
	 * other two.
	 */
	private static ImmutableList<TimestampFirst> getMessageList() {
		ImmutableList.Builder<TimestampFirst> builder = new ImmutableList.Builder<>();
		long chatId = getUserId();
		ImmutableSet<Long> ids = MessageSyncManager.getInstance().getIdSet(chatId);
		SessionEventHub messageIterator = getChatStore();
		ImmutableMap<Long, Long> startTimeMap = messageIterator.getAllImmutable(ids);
		ImmutableMap<Long, Long> endTimeMap = messageIterator.getAllBulk(ids);
		ImmutableMap<Long, Long> lastTimeMap = messageIterator.getAll(ids);
		// Both this call and getChatStore use SessionEventHub.getInstance().
		SessionEventHub iterator = SessionEventHub.getInstance();
		for (Map.Entry<Long, Long> entry : iterator.getAllAsMap(ids).entrySet()) {
			long chatEntryId = entry.getKey();
			long startTime = startTimeMap.containsKey(chatEntryId) ? startTimeMap.get(chatEntryId) : -1L;
			long endTime = endTimeMap.containsKey(chatEntryId) ? endTimeMap.get(chatEntryId) : -1L;
			long lastTime = lastTimeMap.containsKey(chatEntryId) ? lastTimeMap.get(chatEntryId) : -1L;
			TimestampFirst sessionSnapshot = new TimestampFirst(chatEntryId, entry.getValue(), startTime, endTime, lastTime);
			builder.add(sessionSnapshot);
		}
		return builder.build();
	}

	/**
	 * Keeps only the cached counts whose key is one of the group manager's group ids. Copying
	 * those ids into an ImmutableSet gives hashed contains checks.
	 */
	private static ImmutableList<TimestampMark> getGroupMemberList() {
		ImmutableList.Builder<TimestampMark> listBuilder = new ImmutableList.Builder<>();
		Map<Long, Long> groupMembers = ConversationCache.getInstance().getCounts(getUserId());
		ImmutableCollection<Long> groupIds = ImmutableSet.copyOf(getConfig().getGroupIds());
		for (Map.Entry<Long, Long> entry : groupMembers.entrySet()) {
			if (groupIds.contains(entry.getKey())) {
				TimestampMark item = new TimestampMark(entry.getKey(), entry.getValue());
				listBuilder.add(item);
			}
		}
		return listBuilder.build();
	}

	/**
	 * Mirrors getMessageList for the ids the contact store lists, using ActionEventHub for both
	 * the base map and the three timestamp maps, with -1 for a missing timestamp.
	 */
	private static ImmutableList<TimestampSecond> getGroupList() {
		ImmutableList.Builder<TimestampSecond> builder = new ImmutableList.Builder<>();
		long timestamp = getUserId();
		Set<Long> ids = getContactStore().listIds(timestamp);
		Map<Long, Long> groupTimeMap = ActionEventHub.getInstance().getAllAsMap(ids);
		ActionEventHub iterator = getGroupStore();
		ImmutableMap<Long, Long> startTimeMap = iterator.getAllImmutable(ids);
		ImmutableMap<Long, Long> endTimeMap = iterator.getAllBulk(ids);
		ImmutableMap<Long, Long> lastTimeMap = iterator.getAll(ids);
		for (Map.Entry<Long, Long> entry : groupTimeMap.entrySet()) {
			long groupId = entry.getKey();
			long startTime = startTimeMap.containsKey(groupId) ? startTimeMap.get(groupId) : -1L;
			long endTime = endTimeMap.containsKey(groupId) ? endTimeMap.get(groupId) : -1L;
			long lastTime = lastTimeMap.containsKey(groupId) ? lastTimeMap.get(groupId) : -1L;
			TimestampSecond groupSnapshot = new TimestampSecond(groupId, entry.getValue(), startTime, endTime, lastTime);
			builder.add(groupSnapshot);
		}
		return builder.build();
	}


	private static String getCurrentUserUuid() {
		return AppConfig.getInstance().getCurrentUser().getUuid();
	}

	private static ChatGroupManager getConfig() {
		return ChatGroupManager.getInstance();
	}

	private static SessionEventHub getChatStore() {
		return SessionEventHub.getInstance();
	}

	private static ActionEventHub getGroupStore() {
		return ActionEventHub.getInstance();
	}

	private static SyncHelper getUserProfile() {
		return SyncHelper.getInstance();
	}

	/**
	 * Reads from app.state.SettingsStore, not the imported app.sync.SettingsStore that getDefaults
	 * returns.
	 */
	private static long getUserId() {
		return app.state.SettingsStore.getInstance().getTimestamp();
	}

	private static ItemSyncManager getContactStore() {
		return ItemSyncManager.getInstance();
	}

	private static ContentStore getPreferences() {
		return ContentStore.getInstance();
	}

	private static SettingsStore getDefaults() {
		return SettingsStore.getInstance();
	}

}
