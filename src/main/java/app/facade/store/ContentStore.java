/*
 * Singleton store that works like ArchiveStore but is backed by the ChatMessageCache singleton,
 * for listing text messages and starting time-range tasks.
 */
package app.facade.store;

import app.chat.message3.TextMessage;
import app.message.cache.ChatMessageCache;
import app.message.cache.MessageCacheBase;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.collect.ImmutableList;

public final class ContentStore extends BaseStore {
	public static ContentStore getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Declared as MessageCacheBase, so only base-class operations are used and another cache
	 * subclass could be swapped in here alone.
	 */
	private MessageCacheBase getService() {
		return ChatMessageCache.getInstance();
	}

	public ImmutableList<TextMessage> listItems(long id, int count) {
		return (
				getService().getMessages(id, count)
		);
	}

	public Cancelable sendItem(UploadCallback callback, TimeRange timeRange) {
		return (
				getService().createTask(callback, timeRange)
		);
	}

	private static class InstanceHolder {
		private static final ContentStore instance = new ContentStore();
	}
}
