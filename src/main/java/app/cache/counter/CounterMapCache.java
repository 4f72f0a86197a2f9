/*
 * Caches long counters per item id in memory, on top of a persistent store supplied by subclasses.
 * Reads fill memory from the store on a miss. Writes through loadAll and updateCounter go to both
 * layers, and only when the value grows. When an entry is evicted from memory, its stored value is
 * deleted as well.
 */
package app.cache.counter;

import app.cache.db.LongMapCache;
import app.cache.memory.LoadingEntryCache;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache keyed by item id. Store reads and writes always use getNetworkId() as the owner.
 */
public abstract class CounterMapCache extends LoadingEntryCache<Long, Long> {

    protected CounterMapCache() {
    }

    // Keeps only the entries whose value is greater than the one already known
    private Map<Long, Long> filterIncreases(Map<Long, Long> map) {
        // Known values come from memory or the store; ids found in neither are absent from the
        // result and are therefore kept.
        Map<Long, Long> loadCounters = loadCounters(ImmutableSet.copyOf(map.keySet()));
        HashMap hashMap = new HashMap();
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            long id = entry.getKey();
            long newValue = entry.getValue();
            Long knownValue = loadCounters.get(id);
            if (knownValue == null || newValue > knownValue) {
                hashMap.put(id, newValue);
            }
        }
        return hashMap;
    }

    private void persistCounter(long itemId, long value) {
        getStore().put(getNetworkId(), itemId, value);
    }

    @Override
    public synchronized void loadAll(Map<Long, Long> map) {
        // Only increases reach memory and the store, and both writes are skipped when none remain.
        // loadCounters is synchronized on the same instance, and Java monitors are reentrant, so
        // calling it here does not block.
        Map<Long, Long> filterIncreases = filterIncreases(map);
        if (!filterIncreases.isEmpty()) {
            getCache().putAll(filterIncreases);
            getStore().putAll(getNetworkId(), filterIncreases);
        }
    }

    @Override
    protected void onBulkLoad(Map<Long, Long> map) {
        // Writes the given map to the store as it is, with no increase check.
        getStore()
                .putAll(getNetworkId(), map);
    }

    // Returns cached values and loads the missing ones from the store
    public synchronized Map<Long, Long> loadCounters(ImmutableSet<Long> ids) {
        // getAllPresent returns only the ids already in memory; the rest are fetched from the
        // store in one call.
        Map<Long, Long> cached = getCache().getAllPresent(ids);
        HashSet missingIds = new HashSet();
        Iterator<Long> it = ids.iterator();
        while (it.hasNext()) {
            long id = it.next();
            if (!cached.containsKey(id)) {
                missingIds.add(id);
            }
        }
        ImmutableMap<Long, Long> loaded = getStore()
                .getAll(getNetworkId(), missingIds);
        getCache().putAll(loaded);
        HashMap result = new HashMap();
        result.putAll(cached);
        // Store values are added after the cached ones, and the two id sets do not overlap because
        // only missing ids were fetched.
        result.putAll(loaded);
        getCache().putAll(loaded);
        return result;
    }

    @Override
    protected Long load(Long l) {
        // An item with no stored value loads as -1.
        return getStore().getValue(getNetworkId(), l).or(-1L);
    }

    @Override
    protected void onEvict(Long l) {
        // After this removal, a later load returns -1 for the item.
        getStore().remove(getNetworkId(), l);
    }

    public synchronized void updateCounter(long itemId, long value) {
        // Compares against get(itemId), then writes memory before the store.
        if (value > get(itemId)) {
            put(itemId, value);
            persistCounter(itemId, value);
        }

    }

    protected abstract LongMapCache getStore();
}
