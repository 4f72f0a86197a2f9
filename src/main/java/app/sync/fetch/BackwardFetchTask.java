/*
 * Builds a page of group-chat records starting from gid, drops records whose revoke time has
 * passed, and posts the assembled page as previous group chat messages.
 */
package app.sync.fetch;

import app.event.dispatch.SocketEventDispatcher;
import c.h.b.l.chat.ChatPage;
import com.google.common.collect.ImmutableSet;
import im.chat.event.RecallEvent;

import java.util.ArrayList;
import java.util.List;

public final class BackwardFetchTask extends FetchTask {

	private final long gid;

	public BackwardFetchTask(long userId, long chatId, int pageSize, long gid) {
		super(userId, chatId, pageSize);

		this.gid = gid;
	}

	@Override
	protected List<RecallEvent> fetchItems() {
		List<RecallEvent> result = new ArrayList<>();

		// Advances to the timestamp of each batch's first record. It is read before expired
		// records are removed, so the cursor moves past them as well.
		long lowerExclusive = gid;
		while (result.size() < getPageSize()) {
			// Asks only for the rows still missing, so expired rows dropped from a batch are made
			// up by later queries. Example: with a page size of 20, a batch of 20 with 3 expired
			// keeps 17, and the next query asks for 3.
			int expectedRows = getPageSize() - result.size();

			List<RecallEvent> items = getDatabase().getRecordsSince(getUserId(), getChatId(), lowerExclusive, expectedRows);
			if (items.isEmpty()) {
				break;
			}

			RecallEvent first = items.get(0);
			lowerExclusive = first.getTimestamp();

			ImmutableSet<String> deleteUuids = collectUuids(items.iterator());
			getDatabase().deleteMessages(getUserId(), getChatId(), deleteUuids);

			// Each new batch goes in front of the records already gathered.
			result.addAll(0, items);
		}
		return result;
	}

	@Override
	public void run() {
		ChatPage result = buildResult(loadItems(), getChatId());
		SocketEventDispatcher.getInstance().notifyPreviousGroupChatMessages(result);
	}

}
