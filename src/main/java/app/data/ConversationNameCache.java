/*
 * Singleton display-name cache that takes its remote data from the shared conversation cache
 * singleton, created by the holder class on first use.
 */
package app.data;

import app.cache.chat.ConversationCache;
import app.cache2.DisplayNameCache;

public final class ConversationNameCache extends DisplayNameCache {
	public static ConversationNameCache getInstance() {
		return Holder.INSTANCE;
	}
	
	@Override
	protected ConversationCache getRemoteStore() {
		return ConversationCache.getInstance();
	}
	
	private static class Holder {
		private static final ConversationNameCache INSTANCE = new ConversationNameCache();
	}
}
