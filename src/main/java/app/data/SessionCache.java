/*
 * Mirrors the current user's stickers in a gated map that is filled from the sticker DAO on first
 * use and written through on each change. Every public method except clear calls ensureLoaded
 * first, and all of them are synchronized, so the map is filled at most once per opening of the
 * gate.
 */
package app.data;

import app.db.dao.CustomStickerDao;
import c.h.b.l.media.MediaItem;
import app.state.SettingsStore;
import app.util.GatedHashMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * 将最近使用的贴纸跟踪到内存中以及持久存储
 * 在添加和删除上同步。
 * <p>
 * 容器用于对数据进行排序。
 */
public class SessionCache extends StoreBase {

	/**
	 * Closed until ensureLoaded opens and fills it; clear closes and empties it, so the next
	 * access reloads from the store.
	 */
	private GatedHashMap<String, MediaItem> entries = new GatedHashMap<>();

	private CustomStickerDao getStore() {
		return getRegistryAccessor().getStickerSource();
	}

	public static SessionCache getInstance() {
		return Holder.instance;
	}

	private long getUserId() {
		return SettingsStore.getInstance().getUserId();
	}

	private synchronized void ensureLoaded() {
		if (!entries.isOpen()) {
			entries.open();
			// Loaded for the user id current at load time, while later writes use the user id
			// current at their own call; clear is what forces a reload.
			ImmutableList<MediaItem> list = getStore().getStickers(getUserId());
			for (MediaItem sticker : list) {
				entries.put(sticker.getUuid(), sticker);
			}
		}
	}

	/**
	 * Unknown uuids are ignored; otherwise the click count is raised in memory and the new count
	 * is written to the store.
	 */
	public synchronized void deactivate(String uuid) {
		ensureLoaded();
		MediaItem inf = entries.get(uuid);
		if (inf != null) {
			inf.incrementClickTimes();
			getStore().updateClickTimes(getUserId(), uuid, inf.getClickTimes());
		}
	}

	public synchronized void put(MediaItem item) {
		ensureLoaded();
		entries.put(item.getUuid(), item);
		getStore().insertSticker(getUserId(), item);
	}

	public synchronized boolean contains(String uuid) {
		ensureLoaded();
		return entries.containsKey(uuid);
	}

	public synchronized ImmutableList<MediaItem> getAll() {
		ensureLoaded();
		List<MediaItem> list = Lists.newArrayList(entries.values());
		// Sorted by MediaItem's natural ordering, then copied into an immutable list so callers
		// cannot change the cached entries.
		Collections.sort(list);
		return ImmutableList.copyOf(list);
	}

	public synchronized void remove(String uuid) {
		ensureLoaded();
		entries.remove(uuid);
		getStore().deleteSticker(getUserId(), uuid);
	}

	public synchronized void clear() {
		entries.closeAndClear();
	}

	private SessionCache() {}

	public static final class Holder {

		private static final SessionCache instance = new SessionCache();

	}

}
