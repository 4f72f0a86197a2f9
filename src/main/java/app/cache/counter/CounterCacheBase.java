/*
 * Keeps long counters per owner and item id across four stores that subclasses supply, and each
 * store has its own write rule. The primary and max stores are written here only through a check
 * that reads the current value first and stores a larger one, in raiseCounter, mergeCounters and
 * their secondary variants. The all-store grows the same way through advanceCounter and
 * advanceCounters. The secondary store is set directly, or in updateCounterLimit only lowered or
 * reset to zero. A missing value reads as -1, so any counter of 0 or more beats an absent one.
 */
package app.cache.counter;

import app.cache.db.LongMapCache;
import app.cache2.ConfigProviderBase;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CounterCacheBase extends ConfigProviderBase {

    /**
     * Primary-store lookup that returns -1 for an absent entry; raiseCounter compares against this
     * value.
     */
    private long findCounter(long ownerId, long itemId) {
        return getPrimaryStore().getValue(ownerId, itemId).or(-1L);
    }

    private ImmutableMap<Long, Long> fetchCounters(long chatId, ImmutableSet<Long> ids) {
        return getPrimaryStore()
                .getAll(chatId, ids);
    }

    // Keeps only the entries of newValues whose value is greater than the one stored
    // in storedValues
    private ImmutableMap<Long, Long> filterIncreases(ImmutableMap<Long, Long> newValues, ImmutableMap<Long, Long> storedValues) {
        ImmutableMap.Builder<Long, Long> builder = new ImmutableMap.Builder<>();
        for (Map.Entry<Long, Long> entry : newValues.entrySet()) {
            long id = entry.getKey();
            long newValue = entry.getValue();
            // Example: newValues {5:10, 6:3} against storedValues {5:7, 6:3} keeps only 5:10.
            // Equal values are dropped.
            if (!storedValues.containsKey(id) || storedValues.get(id) < newValue) {
                builder.put(id, newValue);
            }
        }
        return builder.build();
    }

    /**
     * Reads the max store, which is the store that mergeSecondaryCounters compares against and
     * writes.
     */
    private ImmutableMap<Long, Long> fetchFromSecondary(long chatId, ImmutableSet<Long> ids) {
        return getMaxStore()
                .getAll(chatId, ids);
    }

    /**
     * Works on the secondary store, the same one that getCounter, setCounter and
     * updateCounterLimit use.
     */
    public final void deleteCounter(long ownerId, long itemId) {
        getSecondaryStore().remove(ownerId, itemId);
    }

    public final ImmutableMap<Long, Long> getCounters(long ownerId, Set<Long> set) {
        return getPrimaryStore().getAll(ownerId, set);
    }

    public final long getCounter(long ownerId, long itemId) {
        return getSecondaryStore().getValue(ownerId, itemId).or(-1L);
    }

    public final Map<Long, Long> loadCounters(long ownerId, Set<Long> ids) {
        return getAllStore().getAll(ownerId, ids);
    }

    /**
     * Not final, so an override also changes the comparison made in raiseSecondaryCounter.
     */
    public long readCounter(long ownerId, long itemId) {
        return getMaxStore().getValue(ownerId, itemId).or(-1L);
    }

    public final ImmutableMap<Long, Long> readCounters(long chatId, Set<Long> ids) {
        return getMaxStore().getAll(chatId, ids);
    }

    /**
     * Example: stored 7 and value 7 leaves 7, and value 8 writes 8. With no entry, which reads as
     * -1, value 0 writes 0.
     */
    public final void raiseCounter(long ownerId, long itemId, long value) {
        if (findCounter(ownerId, itemId) < value) {
            getPrimaryStore().put(ownerId, itemId, value);
        }
    }

    /**
     * One batch read of the current values for the map's keys, then one batch write of only the
     * larger ones; an empty filtered map is still passed to putAll.
     */
    public final void mergeCounters(long ownerId, ImmutableMap<Long, Long> map) {
        getPrimaryStore().putAll(ownerId, filterIncreases(map, fetchCounters(ownerId, map.keySet())));
    }

    /**
     * Unconditional write, unlike the raise and advance methods, so it can lower a counter.
     */
    public final void setCounter(long chatId, long itemId, long value) {
        getSecondaryStore().put(chatId, itemId, value);
    }

    public final void setCounters(long chatId, Map<Long, Long> map) {
        getSecondaryStore().putAll(chatId, map);
    }

    // Stores the new value when it is 0, nothing is stored yet, or it is lower than the stored one
    public final void updateCounterLimit(long chatId, long itemId, long maxValue) {
        LongMapCache secondaryStore = getSecondaryStore();
        long currentValue = secondaryStore.getValue(chatId, itemId).or(-1L);
        // Example: stored 50 with maxValue 30 stores 30, while maxValue 70 keeps 50; maxValue 0 is
        // stored whatever the current value.
        if (0L == maxValue || -1L == currentValue || currentValue > maxValue) {
            secondaryStore.put(chatId, itemId, maxValue);
        }
    }

    /**
     * Same grow-only rule as raiseCounter, applied to the all-store.
     */
    public final void advanceCounter(long chatId, long itemId, long counterValue) {
        LongMapCache store = getAllStore();
        if (store.getValue(chatId, itemId).or(-1L) < counterValue) {
            store.put(chatId, itemId, counterValue);
        }
    }

    public final void advanceCounters(long ownerId, Map<Long, Long> map) {
        LongMapCache store = getAllStore();
        // A key absent from this read result has a null value below and counts as new.
        Map<Long, Long> all = store.getAll(ownerId, map.keySet());
        HashMap hashMap = new HashMap();
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            long longValue = entry.getKey();
            Long l = all.get(longValue);
            // Example: stored {1:4} with map {1:4, 2:9} writes only 2:9.
            if (l == null || entry.getValue() > l) {
                hashMap.put(longValue, entry.getValue());
            }
        }
        // Skips the store write when no value increased.
        if (!hashMap.isEmpty()) {
            store.putAll(ownerId, hashMap);
        }
    }

    public final void raiseSecondaryCounter(long ownerId, long itemId, long value) {
        // Grow-only write to the max store, compared through readCounter.
        if (readCounter(ownerId, itemId) < value) {
            getMaxStore().put(ownerId, itemId, value);
        }
    }

    public final void mergeSecondaryCounters(long ownerId, ImmutableMap<Long, Long> map) {
        getMaxStore().putAll(ownerId, filterIncreases(map, fetchFromSecondary(ownerId, map.keySet())));
    }

    protected abstract LongMapCache getPrimaryStore();

    protected abstract LongMapCache getSecondaryStore();

    protected abstract LongMapCache getAllStore();

    protected abstract LongMapCache getMaxStore();
}
