package app.chat.list;

import app.cache.store.ChatStore;
import app.chat.model.conversation.PrivateConversation;
import app.chat.snapshot.ConversationItemFactory;

import com.google.common.collect.ImmutableList;

/**
 * The private conversation rows built from the cached conversation records (ChatStore).
 */
public final class ConversationListStore {

    public static ConversationListStore getInstance() {
        return Holder.INSTANCE;
    }

    private ConversationListStore() {
    }

    public ImmutableList<PrivateConversation> getConversations() {
        return ImmutableList.copyOf(ConversationItemFactory.buildItems(ChatStore.getInstance().getAllEntries()));
    }

    /**
     * Drops the cached records, so the next read loads them again from storage.
     */
    public void clearAll() {
        ChatStore.getInstance().clearAll();
    }

    private static final class Holder {
        private static final ConversationListStore INSTANCE = new ConversationListStore();
    }
}
