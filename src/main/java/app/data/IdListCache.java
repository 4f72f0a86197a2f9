/*
 * Caches an immutable id list per conversation, loaded from the group member store through
 * fetchIdsLimit with a limit of 4 on the first request for that conversation.
 */
package app.data;

import app.sync.GroupMemberStore;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;

public final class IdListCache {
	public static IdListCache getInstance() {
		return Holder.INSTANCE;
	}
	
	/**
	 * No size or expiry bound is set, so entries stay until invalidate or invalidateAll removes
	 * them.
	 */
	private final LoadingCache<Long, ImmutableList<Long>> cache = CacheBuilder.newBuilder().build(new CacheLoader<Long, ImmutableList<Long>>() {
		
		@Override
		public ImmutableList<Long> load(final Long conversationId) {
			return GroupMemberStore.getInstance().fetchIdsLimit(conversationId, 4);
		}
	});
	
	public ImmutableList<Long> getIds(long conversationId) {
		return cache.getUnchecked(conversationId);
	}
	
	public void invalidate(long conversationId) {
		cache.invalidate(conversationId);
	}
	
	public void invalidateAll() {
		cache.invalidateAll();
		// cleanUp runs the cache's pending maintenance right after the bulk removal.
		cache.cleanUp();
	}

	private IdListCache() {

	}
	
	private static class Holder {
		private static final IdListCache INSTANCE = new IdListCache();
	}
}
