/*
 * Shares one SetStore instance that pairs an IntegerMapCache from ConversationComponents as its
 * remote side with the GroupStore singleton as its local side. Both are looked up on each call, so
 * the manager holds no store reference of its own.
 */
package app.data;

import app.cache.db.IntegerMapCache;
import app.cache.store.GroupStore;
import app.cache2.SetStore;
import app.chat.conversation.ConversationComponents;

public final class RosterManager extends SetStore {

	public static RosterManager getInstance() {
		return Holder.instance;
	}

	@Override
	protected IntegerMapCache getRemoteStore() {
		return getRegistryAccessor().getPresenceSource();
	}

	@Override
	protected GroupStore getLocalStore() {
		return GroupStore.getInstance();
	}

	@Override
	protected ConversationComponents getRegistryAccessor() {
		return ConversationComponents.getInstance();
	}

	/**
	 * Private, so the instance built in Holder is the only one.
	 */
	private RosterManager() {}

	private static class Holder {

		private static final RosterManager	instance	= new RosterManager();

	}

}
