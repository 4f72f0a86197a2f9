/*
 * Provides a single CounterMapCache whose backing LongMapCache is fetched from
 * ConversationComponents each time the base class asks for it, instead of being held in a field.
 */
package app.data;

import app.cache.counter.CounterMapCache;
import app.cache.db.LongMapCache;
import app.chat.conversation.ConversationComponents;

public final class PreferenceManager extends CounterMapCache {

	PreferenceManager() {}

	public static PreferenceManager getInstance() {
		return Holder.instance;
	}

	@Override
	protected LongMapCache getStore() {
		return ConversationComponents.getInstance().getBody();
	}

	private static class Holder {

		private static final PreferenceManager instance = new PreferenceManager();

	}

}
