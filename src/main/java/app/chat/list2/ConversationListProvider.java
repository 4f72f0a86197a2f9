package app.chat.list2;

import app.cache.store.ChatStore;
import app.cache.store.MessageStore;
import app.chat.archive.ArchivedStrangerChat;
import app.chat.list.ConversationListManager;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.chat.snapshot.ConversationItemFactory;
import app.chat.snapshot.ConversationSnapshotList;
import app.conversation.model.message.MessageRecord;
import app.conversation.model.message.PendingMessageRecord;
import app.state.ItemSet;
import app.sync.ChatGroupManager;
import app.util.mapping.IdSets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds the signed-in user's conversation rows: private chats from the cached conversation
 * records (ChatStore), group chats from the group conversation cache (MessageStore).
 */
public final class ConversationListProvider {

    public List<PrivateConversation> getPrivateChats() {
        return ConversationItemFactory.buildItems(ChatStore.getInstance().getAllEntries());
    }

    private List<Conversation> getGroupChats() {
        List<MessageRecord> records = MessageStore.getInstance().getConversations();
        return new ArrayList<Conversation>(ConversationSnapshotList.buildSnapshots(records,
                ChatGroupManager.getInstance().findGroups(IdSets.collectIdSet(records))));
    }

    /**
     * Private and group chats together, newest first.
     */
    public List<Conversation> getSortedChats() {
        List<Conversation> chats = new ArrayList<Conversation>(getPrivateChats());
        chats.addAll(getGroupChats());
        Collections.sort(chats);
        return chats;
    }

    /**
     * The main list: the stranger conversations are folded into one archive row carrying their
     * newest time and their unread total; without stranger conversations there is no such row.
     */
    public ItemSet<Conversation> buildChatList() {
        Set<Long> strangerIds = ConversationListManager.getInstance().strangerChatIds();
        List<PendingMessageRecord> own = new ArrayList<>();
        for (PendingMessageRecord record : ChatStore.getInstance().getAllEntries()) {
            if (!strangerIds.contains(record.getMillis())) {
                own.add(record);
            }
        }
        List<Conversation> chats = new ArrayList<Conversation>(ConversationItemFactory.buildItems(own));
        chats.addAll(getGroupChats());
        List<Conversation> strangers = ConversationListManager.getInstance().getConversationList();
        if (!strangers.isEmpty()) {
            long lastTime = 0L;
            int unread = 0;
            for (Conversation stranger : strangers) {
                lastTime = Math.max(lastTime, stranger.getTimestamp());
                unread += stranger.getUnreadCount();
            }
            chats.add(new ArchivedStrangerChat(lastTime, unread, false));
        }
        Collections.sort(chats);
        return new ItemSet<>(chats);
    }
}
