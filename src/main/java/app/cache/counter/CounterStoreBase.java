/*
 * Adds a fifth store, taken from the registry's getCapacity(), that is read and written with no
 * increase or limit check, so each write replaces whatever is stored for the pair.
 */
package app.cache.counter;

import app.cache.db.LongMapCache;

import com.google.common.collect.ImmutableMap;

import java.util.Set;

public abstract class CounterStoreBase extends CounterCacheBase {
    private LongMapCache getStore() {
        return getRegistryAccessor().getCapacity();
    }

    public final ImmutableMap<Long, Long> readAllCounters(long ownerId, Set<Long> set) {
        return getStore()
                .getAll(ownerId, set);
    }

    public final void writeCounter(long ownerId, long itemId, long value) {
        getStore()
                .put(ownerId, itemId, value);
    }

    public final void writeCounters(long ownerId, ImmutableMap<Long, Long> map) {
        getStore()
                .putAll(ownerId, map);
    }
}
