/*
 * Serves as the base for private-chat load tasks: it wraps loaded conversations in an ItemBatch
 * tagged with a room id and gives subclasses ItemSyncManager as their store. Each subclass
 * declares its own loadItems and run.
 */
package app.sync.load;

import app.messages.store.ItemSyncManager;
import app.state.ItemBatch;
import app.sync2.SyncTask;
import chat.conversation.PrivateConversation;

import java.util.List;

abstract class LoadTask extends SyncTask {

	LoadTask(long userId, long chatId, int pageSize) {
		super(userId, chatId, pageSize);
	}

	final ItemBatch buildResult(List<PrivateConversation> conversations, long roomId) {
		return new ItemBatch(conversations, roomId);
	}

	protected final ItemSyncManager getStore() {
		return ItemSyncManager.getInstance();
	}

}
