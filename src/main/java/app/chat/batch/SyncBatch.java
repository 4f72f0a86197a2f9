/*
 * Applies a synced batch of versioned items for one batch id. performSync first saves titles built
 * from the recipient set. It then rebuilds message events by merging each item with any stored
 * event for the current user and writes that list. Finally it clears the group cache, the
 * pending-sync state, and the indexed messages and receipts for the item ids. Store singletons are
 * looked up on each call rather than held.
 */
package app.chat.batch;

import app.chat.cache.CacheMessageMapper;
import app.chat.group.GroupChatManager;
import app.messages.store.MessageSyncManager;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.pending.PendingSync;
import app.sync3.VersionedItem;
import app.util.IdHelper;
import app.util.mapping.MappingUtils;
import im.chat.event.RecallEvent;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncBatch extends RecipientBatch {
    public SyncBatch(long versionNumber, Set<VersionedItem> set) {
        super(versionNumber, set);
    }

    /**
     * Fetches stored events for all item ids in one query, then walks the items in set order. An
     * item whose version number keys a stored event is mapped as an update of that event;
     * otherwise it is mapped as a fresh message.
     */
    private List<RecallEvent> buildSyncItems(long batchId, Set<VersionedItem> items) {
        ArrayList<RecallEvent> list = new ArrayList<RecallEvent>();
        Map<Long, RecallEvent> map = this.getMessageDao().findAll(this.getUserId(), batchId, IdHelper.toIds(items));
        for (VersionedItem versionedItem : items) {
            RecallEvent recallEvent = map.get(versionedItem.getVersionNumber());
            list.add(recallEvent == null ? CacheMessageMapper.fromLocalMessage(versionedItem) : CacheMessageMapper.fromLocalMessageUpdate(versionedItem, recallEvent));
        }
        return list;
    }

    private MessageSyncManager getMessageDao() {
        return MessageSyncManager.getInstance();
    }

    private PendingSync getSessionDao() {
        return PendingSync.getInstance();
    }

    private long getUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    private ContentStore getContactDao() {
        return ContentStore.getInstance();
    }

    private void markSynced() {
        this.getContactDao().saveTitles(MappingUtils.buildMap(this.getRecipients()));
    }

    public void performSync() {
        this.markSynced();
        GroupChatManager chat = GroupChatManager.getInstance();
        long batchId = this.getBatchId();
        Set<VersionedItem> recipients = this.getRecipients();
        // The id set is computed once and reused by both removal calls at the end.
        ImmutableSet<Long> immutableSet = IdHelper.toIds(recipients);
        List<RecallEvent> list = this.buildSyncItems(batchId, recipients);
        // The merged list is written for this user and batch before the cache and pending state
        // for the batch are cleared.
        this.getMessageDao().setList(this.getUserId(), batchId, list);
        chat.clearCache(batchId);
        this.getSessionDao().clearPending(batchId);
        chat.removeIndexedMessages(batchId, immutableSet);
        chat.removeAllReceipts(batchId, immutableSet);
    }
}
