/*
 * Per-chat operations on a message cache supplied by subclasses, most of them one-call
 * pass-throughs for draft, sender and info data. Subclasses also supply an index step, which
 * storeAndIndex runs after the store update. They supply a root delegate as well, which
 * removeAndMark notifies with the current session time.
 */
package app.cache.store2;

import app.cache.base.RootDelegate;
import app.conversation.cache.BaseMessageCache;
import app.locator.ServiceLocator;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

public abstract class StoreRecordBase extends StoreAccess {
    private void storeEntry(long chatId, String str, long timestamp) {
        getStore().updateDraft(chatId, str, timestamp);
    }

    public final void clearInfo(long chatId) {
        getStore()
                .clearInfo(chatId);
    }

    public final Optional<String> readValue(long chatId) {
        return getStore().findDraft(chatId);
    }

    public final Optional<String> readStored(long chatId) {
        return getStore().findSender(chatId);
    }

    protected final long getCurrentTime() {
        // Current time as reported by the session store.
        return ServiceLocator.getSessionStore()
                .getCurrentTime();
    }

    public final ImmutableSet<Long> getAllIds() {
        return getStore().getIds();
    }

    public final boolean containsId(long chatId) {
        return getStore().contains(chatId);
    }

    public final void removeAndMark(long chatId) {
        // The draft is cleared before the deletion is recorded on the root delegate with the
        // current time.
        getStore().clearDraft(chatId);
        getRootDelegate().deleteKey(getCurrentTime(), chatId);
    }

    public final void storeValue(long chatId, String str) {
        // Passes the text to the cache's markFailed.
        getStore().markFailed(chatId, str);
    }

    public final void storeAndIndex(long chatId, String str, long timestamp) {
        // Stores before indexing, passing the same chat id, text and timestamp to both.
        storeEntry(chatId, str, timestamp);
        indexEntry(chatId, str, timestamp);
    }

    public final void markDeleted(long chatId) {
        getStore().deleteEntry(chatId);
    }

    protected abstract void indexEntry(long chatId, String str, long timestamp);

    protected abstract RootDelegate getRootDelegate();
}
