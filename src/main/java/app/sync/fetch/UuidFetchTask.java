/*
 * Works like the backward gid fetch but keyed by uuid. It pages group-chat records from a uuid
 * cursor, drops those whose revoke time has passed, and posts the page as previous group chat
 * messages.
 */
package app.sync.fetch;

import app.event.dispatch.SocketEventDispatcher;
import c.h.b.l.chat.ChatPage;
import com.google.common.collect.ImmutableSet;
import im.chat.event.RecallEvent;

import java.util.ArrayList;
import java.util.List;

public final class UuidFetchTask extends FetchTask {

	private final String uuid;

	public UuidFetchTask(long userId, long chatId, int pageSize, String uuid) {
		super(userId, chatId, pageSize);

		this.uuid = uuid;
	}

	@Override
	protected List<RecallEvent> fetchItems() {
		List<RecallEvent> result = new ArrayList<>();

		String lowerExclusive = uuid;
		while (result.size() < getPageSize()) {
			// Asks only for the rows still missing, so expired rows dropped from a batch are made
			// up by later queries until the page is full or a query comes back empty.
			int expectedRows = getPageSize() - result.size();

			List<RecallEvent> items = getDatabase().getRecordsByName(getUserId(), getChatId(), lowerExclusive, expectedRows);
			if (items.isEmpty()) {
				break;
			}

			// The next query starts at the uuid of this batch's first record. It is read before
			// expired records are removed, so the cursor moves past them too.
			RecallEvent first = items.get(0);
			lowerExclusive = first.getUuid();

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
