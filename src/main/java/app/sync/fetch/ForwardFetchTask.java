/*
 * Builds a page of group-chat records bounded by gid, moving through the store batch by batch. It
 * drops records whose revoke time has passed and posts the assembled page as next group chat
 * messages.
 */
package app.sync.fetch;

import app.event.dispatch.SocketEventDispatcher;
import c.h.b.l.chat.ChatPage;
import com.google.common.collect.ImmutableSet;
import im.chat.event.RecallEvent;

import java.util.ArrayList;
import java.util.List;

public final class ForwardFetchTask extends FetchTask {

	private final long gid;

	public ForwardFetchTask(long userId, long chatId, int pageSize, long gid) {
		super(userId, chatId, pageSize);

		this.gid = gid;
	}

	@Override
	protected List<RecallEvent> fetchItems() {
		List<RecallEvent> result = new ArrayList<>();

		long upperExclusive = gid;
		while (result.size() < getPageSize()) {
			// Asks only for the rows still missing, so expired rows dropped from a batch are made
			// up by later queries until the page is full or a query comes back empty.
			int expectedRows = getPageSize() - result.size();

			List<RecallEvent> items = getDatabase().getRecords(getUserId(), getChatId(), upperExclusive, expectedRows);
			if (items.isEmpty()) {
				break;
			}

			// Advances to the timestamp of each batch's last record. It is read before expired
			// records are removed, so the cursor moves past them as well.
			RecallEvent last = items.get(items.size() - 1);
			upperExclusive = last.getTimestamp();

			ImmutableSet<String> deleteUuids = collectUuids(items.iterator());
			getDatabase().deleteMessages(getUserId(), getChatId(), deleteUuids);

			// Batches are appended, so the page keeps the store's return order across queries.
			result.addAll(items);
		}
		return result;
	}

	@Override
	public void run() {
		ChatPage result = buildResult(loadItems(), getChatId());
		SocketEventDispatcher.getInstance().notifyNextGroupChatMessages(result);
	}

}
