/*
 * Singleton that supplies SecondaryStoreBridge with its five DAOs. Four of them come from the
 * shared conversation components and the event store comes from the private chat store singleton.
 */
package app.data;

import app.store.chat.PrivateChatStore;
import app.cache.bridge.SecondaryStoreBridge;
import app.cache.dao.DialogistCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorDao;
import app.cache.dao.RoomCursorListDao;
import app.chat.conversation.ConversationComponents;

public final class SecondaryTableStore extends SecondaryStoreBridge {
	public static SecondaryTableStore getInstance() {
		return Holder.INSTANCE;
	}
	
	private SecondaryTableStore() {

	}

	@Override
	protected PendingSendDao getUserStore() {
		return getDatabase().getFileLoader();
	}

	@Override
	protected DialogistCursorDao getTagStore() {
		return getDatabase().getLocationLoader();
	}

	@Override
	protected RemoveRecordDao getPageStore() {
		return getDatabase().getVideoLoader();
	}

	@Override
	protected RoomCursorListDao getEventStore() {
		// The only DAO not looked up through getDatabase; it comes from the private chat store
		// instead.
		return PrivateChatStore.getInstance().getSendingIgnoreUnreadPacket();
	}
	
	@Override
	protected RoomCursorDao getIndexStore() {
		return getDatabase().getContactLoader();
	}

	private static class Holder {
		private static final SecondaryTableStore INSTANCE = new SecondaryTableStore();
	}

	/**
	 * Resolves the components singleton on every call, so no DAO reference is kept in a field.
	 */
	private ConversationComponents getDatabase() {
		return ConversationComponents.getInstance();
	}
}
