/*
 * Singleton list store built on the registry tag DAO from the shared conversation components,
 * created by the holder class on the first getInstance call.
 */
package app.data;

import app.cache.dao3.TagDao;
import app.cache2.ListStore;
import app.chat.conversation.ConversationComponents;

public final class HandlerManager extends ListStore {
	public static HandlerManager getInstance() {
		return Holder.INSTANCE;
	}
	
	HandlerManager(TagDao dao) {
		super(dao);
	}
	
	private static class Holder {
		private static final HandlerManager INSTANCE = new HandlerManager(ConversationComponents.getInstance().getRegistry());
	}
}
