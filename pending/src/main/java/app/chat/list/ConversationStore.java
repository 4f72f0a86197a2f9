package app.chat.list;

import app.cache.store.ChatStore;
import app.cache.store.MessageStore;
import app.conversation.model.message.PendingMessageRecord;

/**
 * Conversation rows updated by incoming messages: private rows in ChatStore, group rows in
 * MessageStore.
 */
public final class ConversationStore {

    public static ConversationStore getInstance() {
        return Holder.INSTANCE;
    }

    private ConversationStore() {
    }

    /**
     * Takes the row of a received private message unless the cached row is newer.
     */
    public void addGroupInfo(PendingMessageRecord record) {
        ChatStore.getInstance().putIfNewer(record);
    }

    /**
     * Moves the group row's sequence to the received message's revision.
     */
    public void updateConversationState(long groupId, long revision) {
        MessageStore.getInstance().updateSequence(groupId, revision);
    }

    private static final class Holder {
        private static final ConversationStore INSTANCE = new ConversationStore();
    }
}
