/*
 * Singleton item store built on the span group tag DAO from the shared conversation components,
 * created by the holder class on the first getInstance call.
 */
package app.data;

import app.cache.dao3.GroupTagDao;
import app.cache2.ItemStore;
import app.chat.conversation.ConversationComponents;

public final class ProviderStore extends ItemStore {
	public static ProviderStore getInstance() {
		return Holder.INSTANCE;
	}
	
	ProviderStore(GroupTagDao groupTagDao) {
		super(groupTagDao);
	}

	private static class Holder {
		private static final ProviderStore INSTANCE = new ProviderStore(ConversationComponents.getInstance().getSpan());
	}
}
