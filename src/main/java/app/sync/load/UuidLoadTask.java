/*
 * Loads up to pageSize private conversations located by a uuid from ItemSyncManager in one query
 * and posts them as previous private chat messages.
 */
package app.sync.load;

import app.event.dispatch.SocketEventDispatcher;
import app.state.ItemBatch;
import chat.conversation.PrivateConversation;

import java.util.List;

public final class UuidLoadTask extends LoadTask {

	private final String uuid;

	public UuidLoadTask(long userId, long chatId, int pageSize, String uuid) {
		super(userId, chatId, pageSize);

		this.uuid = uuid;
	}

	final List<PrivateConversation> loadItems() {
		// The store's list is passed on as returned, with no ContactInfoFiller step.
		return getStore().getItemsByName(getUserId(), uuid, getPageSize(), getChatId());
	}

	@Override
	public void run() {
		ItemBatch result = buildResult(loadItems(), getChatId());
		SocketEventDispatcher.getInstance().notifyPreviousPrivateChatMessages(result);
	}

}
