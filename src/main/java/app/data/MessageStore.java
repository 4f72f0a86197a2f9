/*
 * Supplies one shared RemoteStoreBase wired to the conversation components' roster DAO, built on
 * the first getInstance call.
 */
package app.data;

import app.cache.dao3.BlacklistDao;
import app.cache2.RemoteStoreBase;
import app.chat.conversation.ConversationComponents;

public final class MessageStore extends RemoteStoreBase {

	/**
	 * Package-private, so code outside the package reaches the store only through getInstance.
	 */
	MessageStore(BlacklistDao mContactDao) {
		super(mContactDao);
	}

	public static MessageStore getInstance() {
		return Holder.instance;
	}

	private static class Holder {

		private static final MessageStore instance = new MessageStore(ConversationComponents.getInstance().getRoster());

	}

}
