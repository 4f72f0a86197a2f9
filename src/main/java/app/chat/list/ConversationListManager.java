package app.chat.list;

import app.cache.store.ChatStore;
import app.chat.model.conversation.Conversation;
import app.chat.snapshot.ConversationItemFactory;
import app.conversation.model.message.PendingMessageRecord;
import app.event.dispatch.ObserverRegistry;
import app.messages.store.ItemSyncManager;
import app.messages.store.SeenStore;
import app.model.timed.FlaggedTimedRecord;
import app.settings5.NotificationMode;
import app.state.SettingsStore;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's stranger conversations: the private chats whose stored row is flagged
 * is_stranger. The stranger-message mode decides how they are shown and notified.
 */
public final class ConversationListManager {

    public static ConversationListManager getInstance() {
        return Holder.INSTANCE;
    }

    private ConversationListManager() {
    }

    /**
     * Chat ids of the stranger conversations, read from the stored conversation rows.
     */
    public Set<Long> strangerChatIds() {
        Set<Long> ids = new HashSet<>();
        for (FlaggedTimedRecord row : ItemSyncManager.getInstance().listConversations(SettingsStore.getInstance().getUserId())) {
            if (row.isFlagged()) {
                ids.add(row.getMillis());
            }
        }
        return ids;
    }

    /**
     * The stranger conversations as list rows; a chat without a cached conversation record is left
     * out.
     */
    public List<Conversation> getConversationList() {
        List<PendingMessageRecord> records = new ArrayList<>();
        for (long chatId : strangerChatIds()) {
            Optional<PendingMessageRecord> record = ChatStore.getInstance().findEntry(chatId);
            if (record.isPresent()) {
                records.add(record.get());
            }
        }
        return new ArrayList<Conversation>(ConversationItemFactory.buildItems(records));
    }

    /**
     * Whether the chat is a stranger conversation, whose messages follow the stranger-message mode.
     */
    public boolean needsNotification(long chatId) {
        return strangerChatIds().contains(chatId);
    }

    /**
     * Clears the unread counts of every stranger conversation.
     */
    public void markAllRead() {
        for (long chatId : strangerChatIds()) {
            SeenStore.getInstance().removeEntry(chatId);
        }
        refreshUnreadBadge();
    }

    /**
     * Tells the conversation list observers to redraw, unread counts included.
     */
    public void refreshUnreadBadge() {
        ObserverRegistry.getInstance().notifyListeners();
    }

    /**
     * The stranger rows are shown again under the new mode, which the caller stores.
     */
    public void onNotificationSettingChanged(NotificationMode mode) {
        refreshUnreadBadge();
    }

    private static final class Holder {
        private static final ConversationListManager INSTANCE = new ConversationListManager();
    }
}
