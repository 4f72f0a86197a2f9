package app.sync.pending;

import app.cache.base.RootDelegate;
import app.cache.store.MessageStore;
import app.cache.store2.StoreRecordBase;
import app.conversation.model.message.MessageRecord;
import app.messages.store.MessageSyncManager;
import app.model.message.MessageModel;

import c.h.b.l.chat.Chat;

import java.util.List;

/**
 * Singleton. The group side of the pending state: the cached group conversations
 * (MessageStore) and, for drafts, the group message tables (MessageSyncManager).
 */
public final class PendingSync extends StoreRecordBase {

    private static class Holder {
        private static final PendingSync instance = new PendingSync();
    }

    public static PendingSync getInstance() {
        return Holder.instance;
    }

    private PendingSync() {
    }

    @Override
    protected MessageStore getStore() {
        return MessageStore.getInstance();
    }

    @Override
    protected RootDelegate getRootDelegate() {
        return MessageSyncManager.getInstance();
    }

    @Override
    protected void indexEntry(long chatId, String str, long timestamp) {
        getRootDelegate().setOtherValue(getCurrentTime(), chatId, str);
    }

    /**
     * Drops the cached last message of the group when it is the message with this uuid.
     */
    public void clearError(long chatId, String uuid) {
        if (uuid.equals(readStored(chatId).orNull())) {
            getStore().clearInfo(chatId);
        }
    }

    public void markReadIfMatch(long chatId, String uuid) {
        getStore().markRead(chatId, uuid);
    }

    public void saveState(long chatId, String uuid, MessageModel.Status status, long lastMsgTime, long time,
                          Long expireTime) {
        getStore().updateMessage(chatId, uuid, status, lastMsgTime, time, expireTime);
    }

    public void saveEntry(long userId, Chat chat) {
        getStore().putMessage(chat);
    }

    public void saveAll(List<MessageRecord> records) {
        for (MessageRecord record : records) {
            getStore().putIfNewer(record);
        }
    }

    /**
     * Rebuilds the cached conversation of the group from the message tables.
     */
    public void clearPending(long chatId) {
        getStore().deleteEntry(chatId);
    }

    public void markFailed(long chatId, String uuid) {
        getStore().markFailed(chatId, uuid);
    }

    // The five read markers of the cached group conversation, -1 when it is not cached.

    public long getValueA(long chatId) {
        return getStore().getMessageTimestamp(chatId);
    }

    public long getValueB(long chatId) {
        return getStore().sequenceOf(chatId);
    }

    public long getValueC(long chatId) {
        return getStore().getSeqNumber(chatId);
    }

    public long getValueD(long chatId) {
        return getStore().getAckTime(chatId);
    }

    public long getValueE(long chatId) {
        return getStore().getExpireTime(chatId);
    }
}
