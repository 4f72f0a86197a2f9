/*
 * Reads, writes and removes string values keyed by owner and item id in a store chosen by the
 * subclass, which adds its own encoding on top.
 */
package app.cache.entry;

import app.cache.db.StringMapCache;
import app.cache2.ConfigProviderBase;

import com.google.common.base.Optional;

abstract class BaseEntryCache extends ConfigProviderBase {

    final Optional<String> findValue(long ownerId, long itemId) {
        return getStore().getValue(ownerId, itemId);
    }

    public void removeValue(long ownerId, long itemId) {
        getStore().remove(ownerId, itemId);
    }

    final void putValue(long ownerId, long itemId, String value) {
        getStore()
                .put(ownerId, itemId, value);
    }

    protected abstract StringMapCache getStore();
}
