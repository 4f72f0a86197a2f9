/*
 * Callback that takes the owner and item ids of a changed record.
 */
package app.cache.store2;

import app.conversation.model.message.PendingMessageRecord;

public interface Callback2<T extends PendingMessageRecord> {
    void onChange(long ownerId, long itemId);
}
