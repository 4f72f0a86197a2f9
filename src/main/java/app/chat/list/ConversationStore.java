package app.chat.list;

import app.cache.store.ChatStore;
import app.cache.store.MessageStore;
import app.chat.group.PrivateChatManager;
import app.chat.mapping.message.ChatMessageBuilder;
import app.chat.mapping.message.ConversationMessageFactory;
import app.conversation.model.message.PendingMessageRecord;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.model.timed.FlaggedTimedRecord;
import app.order.model.OrderState;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import chat.conversation.PrivateConversation;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Conversation rows updated by incoming messages: private rows in ChatStore, group rows in
 * MessageStore. A private row is also written to the conversation table (ItemSyncManager), which
 * ChatStore reloads from when the chats tab refreshes.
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
        PendingMessageRecord row = ChatStore.getInstance().findEntry(record.getMillis()).get();
        ItemSyncManager.getInstance().addOne(SettingsStore.getInstance().getUserId(),
                new FlaggedTimedRecord(row.getMillis(), row.getTimestamp(), row.getSortKey(), row.isRead()));
    }

    /**
     * Takes the row of a message the user sends, as of a received one.
     */
    public void addSendMessage(PrivateConversation message) {
        addGroupInfo(ConversationMessageFactory.fromSyncItem(message));
    }

    /**
     * Moves the group row's followed-member marker to the received message's revision.
     */
    public void updateConversationState(long groupId, long revision) {
        MessageStore.getInstance().updateReadTime(groupId, revision);
    }

    /**
     * Takes the row of a synced group chat (the sync calls this for GROUP_CHAT snapshots) from
     * its stored message with the given id.
     */
    public void createPrivateConversation(long chatId, long messageId) {
        Optional<Chat> message = MessageSyncManager.getInstance().findMessageById(
                SettingsStore.getInstance().getUserId(), chatId, messageId);
        if (message.isPresent()) {
            MessageStore.getInstance().getEntries().put(chatId, ChatMessageBuilder.buildMessage(message.get()));
        }
    }

    /**
     * Takes the row of a synced private chat (the sync calls this for PRIVATE_CHAT snapshots)
     * from its stored message with the given id.
     */
    public void createGroupConversation(long chatId, long messageId) {
        Optional<PrivateConversation> message = PrivateChatManager.getInstance().getMessageAt(chatId, messageId);
        if (message.isPresent()) {
            addGroupInfo(ConversationMessageFactory.fromSyncItem(message.get()));
        }
    }

    /**
     * Group rows show their last sender by name: the senders among the given contacts take the
     * names just saved for them.
     */
    public void deleteMessages(List<OrderState> contacts) {
        MessageStore.getInstance().syncDisplayNames(contacts);
    }

    private static final class Holder {
        private static final ConversationStore INSTANCE = new ConversationStore();
    }
}
