/*
 * Singleton that supplies PrimaryStoreBridge with its five DAOs, each looked up on every call from
 * the shared conversation components. The getters it picks are source and loader getters distinct
 * from those the secondary store uses.
 */
package app.data;

import app.cache.bridge.PrimaryStoreBridge;
import app.cache.dao.GroupCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorDao;
import app.cache.dao.RoomCursorListDao;
import app.chat.conversation.ConversationComponents;

public final class TableStore extends PrimaryStoreBridge {
	public static TableStore getInstance() {
		return Holder.INSTANCE;
	}
	
	private TableStore() {

	}

	@Override
	protected PendingSendDao getUserStore() {
		return getDatabase().getFileSource();
	}

	@Override
	protected GroupCursorDao getTagStore() {
		return getDatabase().getMediaLoader();
	}

	@Override
	protected RemoveRecordDao getPageStore() {
		return getDatabase().getVideoSource();
	}

	@Override
	protected RoomCursorListDao getEventStore() {
		return getDatabase().getEmojiLoader();
	}
	
	@Override
	protected RoomCursorDao getIndexStore() {
		return getDatabase().getContactSource();
	}

	private static class Holder {
		private static final TableStore INSTANCE = new TableStore();
	}

	/**
	 * Every override goes through this helper, so the components singleton is read anew on each
	 * call and nothing is kept.
	 */
	private ConversationComponents getDatabase() {
		return ConversationComponents.getInstance();
	}
}
