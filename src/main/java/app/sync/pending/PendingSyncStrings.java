package app.sync.pending;

import app.cache.base.RootDelegate;
import app.cache.store.ChatStore;
import app.cache.store2.Callback2;
import app.cache.store2.SyncStoreBase;
import app.conversation.model.message.PendingMessageRecord;
import app.messages.store.ItemSyncManager;
import app.model.message.MessageModel;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Singleton. The private-chat side of the pending state: the cached private conversations
 * (ChatStore) and, for drafts, the private message tables (ItemSyncManager).
 */
public final class PendingSyncStrings extends SyncStoreBase implements Callback2<PendingMessageRecord> {

    private static class Holder {
        private static final PendingSyncStrings instance = new PendingSyncStrings();
    }

    public static PendingSyncStrings getInstance() {
        return Holder.instance;
    }

    private PendingSyncStrings() {
    }

    @Override
    protected ChatStore getStore() {
        return ChatStore.getInstance();
    }

    @Override
    protected ChatStore getEventStore() {
        return ChatStore.getInstance();
    }

    @Override
    protected RootDelegate getRootDelegate() {
        return ItemSyncManager.getInstance();
    }

    @Override
    protected void indexEntry(long chatId, String str, long timestamp) {
        getRootDelegate().setOtherValue(getCurrentTime(), chatId, str);
    }

    public Optional<PendingMessageRecord> find(long chatId) {
        return getStore().findEntry(chatId);
    }

    /**
     * Sets the pinned flag of the cached conversation.
     */
    public void setFlag(long chatId, boolean pinned) {
        getStore().setMuted(chatId, pinned);
    }

    public void updateFlag(long chatId, boolean pinned) {
        getStore().setMuted(chatId, pinned);
    }

    public void markReadIfMatch(long chatId, String uuid) {
        getStore().markRead(chatId, uuid);
    }

    public void updateState(long chatId, String uuid, MessageModel.Status status) {
        getStore().setStatus(chatId, uuid, status);
    }

    /**
     * The peer has read up to readTime: the outgoing last message at or before it becomes READ.
     */
    @Override
    public void onChange(long chatId, long readTime) {
        getStore().setOutgoingStatusUpTo(chatId, readTime, MessageModel.Status.READ);
    }

    public void saveAll(List<PendingMessageRecord> records) {
        for (PendingMessageRecord record : records) {
            getStore().putIfNewer(record);
        }
    }
}
