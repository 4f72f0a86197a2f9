/*
 * Singleton counter cache, created on the first getInstance call through the holder class, whose
 * backing long map is the primary marker of the shared conversation components.
 */
package app.data;

import app.cache.counter.CounterMapCache;
import app.cache.db.LongMapCache;
import app.chat.conversation.ConversationComponents;

public final class ConfigStore extends CounterMapCache {
	public static ConfigStore getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	protected LongMapCache getStore() {
		// Fetched from the components singleton on every call, not held in a field.
		return ConversationComponents.getInstance().getPrimaryMarker();
	}
	
	ConfigStore() {
		
	}

	private static class Holder {
		private static final ConfigStore INSTANCE = new ConfigStore();
	}
}
