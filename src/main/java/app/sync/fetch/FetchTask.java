/*
 * Serves as the shared base for group-chat fetch tasks. A subclass supplies fetchItems, and
 * loadItems turns those records into assembled group messages with contact info filled in.
 * collectUuids lets subclasses strip expired records, and getDatabase gives them
 * MessageSyncManager for both queries and deletions.
 */
package app.sync.fetch;

import app.chat.message.assembly.GroupChatMessageListAssembler;
import app.messages.store.MessageSyncManager;
import c.h.b.l.chat.Chat;
import c.h.b.l.chat.ChatPage;
import app.sync2.SyncTask;
import app.util2.UrlUtils;
import c.h.b.update.ContactInfoFiller;
import com.google.common.collect.ImmutableSet;
import im.chat.event.RecallEvent;

import java.util.Iterator;
import java.util.List;

abstract class FetchTask extends SyncTask {

	FetchTask(long userId, long chatId, int pageSize) {
		super(userId, chatId, pageSize);
	}

	abstract protected List<RecallEvent> fetchItems();

	/**
	 * Subclasses pass getChatId as gid.
	 */
	final ChatPage buildResult(List<Chat> chatMessages, long gid) {
		return new ChatPage(chatMessages, gid);
	}

	final List<Chat> loadItems() {
		List<RecallEvent> items = fetchItems();
		List<Chat> conversationItemInfos = GroupChatMessageListAssembler.assembleGroupMessages(getUserId(), getChatId(), items);
		ContactInfoFiller.fillFromMessages(conversationItemInfos);
		return conversationItemInfos;
	}

	/**
	 * Removes from the underlying list every record whose revoke time is positive and not after
	 * the current server time, and returns their uuids. A missing revoke time counts as 0 and is
	 * kept. Example: at server time 1000, a revoke time of 900 is removed, while 1500 and absent
	 * are kept. The iterator must support remove.
	 */
	final ImmutableSet<String> collectUuids(Iterator<RecallEvent> iterator) {
		long now = UrlUtils.currentServerTime();
		ImmutableSet.Builder<String> deleteUuids = new ImmutableSet.Builder<>();
		while (iterator.hasNext()) {
			RecallEvent element = iterator.next();
			long revokeTime = element.getRevokeTime().or(0L);
			if (revokeTime > 0 && revokeTime <= now) {
				deleteUuids.add(element.getUuid());
				iterator.remove();
			}
		}
		return deleteUuids.build();
	}

	protected final MessageSyncManager getDatabase() {
		return MessageSyncManager.getInstance();
	}

}
