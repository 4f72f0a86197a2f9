/*
 * Exposes one shared SyncedIdSet backed by the conversation components' summary table, tied to
 * whichever user SettingsStore reports at each call.
 */
package app.data;

import app.cache.db.LongSetTable;
import app.cache2.SyncedIdSet;
import app.chat.conversation.ConversationComponents;
import app.state.SettingsStore;

public final class AccountManager2 extends SyncedIdSet {

	public static AccountManager2 getInstance() {
		return Holder.instance;
	}

	@Override
	protected long getOwnerId() {
		// Read on every call instead of being stored, so a change of user is picked up without
		// rebuilding the instance.
		long userId = SettingsStore.getInstance().getUserId();
		return userId;
	}

	private AccountManager2(LongSetTable database) {
		super(database);
	}

	private static class Holder {

		/**
		 * Built when Holder is first touched, which is the first getInstance call; class
		 * initialization runs once, so only one instance is ever created.
		 */
		private static final AccountManager2 instance = new AccountManager2(ConversationComponents.getInstance().getSummary());

	}

}
