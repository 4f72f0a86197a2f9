/*
 * Adds storeEvent to the per-chat record operations; it forwards a message's text, status,
 * timestamp and value to a second cache that the subclass supplies.
 */
package app.cache.store2;

import app.conversation.cache.MessageCache;
import app.model.message.MessageModel;

public abstract class SyncStoreBase extends StoreRecordBase {
    public final void storeEvent(long chatId, String text,
                                 MessageModel.Status status, long timestamp, long value) {
        getEventStore().updateMessage(chatId, text, status, timestamp, value);
    }

    protected abstract MessageCache getEventStore();
}
