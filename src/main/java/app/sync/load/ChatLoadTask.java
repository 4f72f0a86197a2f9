/*
 * Loads one page of private-chat events for a chat with a single paged query bounded by chatId2.
 * It assembles them into conversations, fills contact info for the chat, and posts the batch as
 * next private chat messages.
 */
package app.sync.load;

import app.chat.message.assembly.PrivateChatMessageListAssembler;
import app.event.dispatch.SocketEventDispatcher;
import app.state.ItemBatch;
import c.h.b.update.ContactInfoFiller;
import chat.conversation.PrivateConversation;
import com.google.common.collect.ImmutableList;
import im.chat.event.StateChangeEvent;

import java.util.List;

public final class ChatLoadTask extends LoadTask {

	private final long chatId2;

	public ChatLoadTask(long userId, long chatId, int pageSize, long chatId2) {
		super(userId, chatId, pageSize);

		this.chatId2 = chatId2;
	}

	/**
	 * LoadTask declares no loadItems, so this is the class's own method, and run calls it
	 * directly.
	 */
	final List<PrivateConversation> loadItems() {
		// One query with no refill loop, so the batch can hold fewer than pageSize items.
		ImmutableList<StateChangeEvent> events = getStore().listPaged(getUserId(), getChatId(), chatId2, getPageSize());
		List<PrivateConversation> conversations = PrivateChatMessageListAssembler.assemblePrivateMessages(getUserId(), events);
		ContactInfoFiller.fillFromContacts(conversations, getChatId());
		return conversations;
	}

	@Override
	public void run() {
		ItemBatch result = buildResult(loadItems(), getChatId());
		SocketEventDispatcher.getInstance().notifyNextPrivateChatMessages(result);
	}

}
