package app.data;

import app.cache.chat.ConversationCache;
import app.cache2.DisplayNameCache;

/**
 * Singleton whose remote store is the ConversationCache instance.
 */
public final class Settings2 extends DisplayNameCache {
	public static Settings2 getInstance() {
		return Holder.INSTANCE;
	}
	
	@Override
	protected ConversationCache getRemoteStore() {
		return ConversationCache.getInstance();
	}
	
	private static class Holder {
		private static final Settings2 INSTANCE = new Settings2();
	}
}
