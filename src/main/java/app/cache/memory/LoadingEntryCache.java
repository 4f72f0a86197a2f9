package app.cache.memory;

import app.locator.NetworkConfigProvider;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base class for caches that lazily load and store values of type V keyed by K.
 *
 * @param <K> The type of the keys
 * @param <V> The type of cached values
 */
public abstract class LoadingEntryCache<K, V> {

    private final LoadingCache<K, V> map;

    protected LoadingEntryCache() {

        // Guava evicts entries once more than 1000 are held; such size evictions do not call
        // onEvict, which only removeEntry triggers.
        map = CacheBuilder.newBuilder().maximumSize(1000).build(
                new CacheLoader<K, V>() {
                    @Override
                    public V load(K key) {
                        return LoadingEntryCache.this.load(key);
                    }
                }
        );

    }

    /**
     * Loads the entry for {@code key} from storage.
     *
     * @param key The key of the entry to load
     * @return The loaded entry
     */
    protected abstract V load(K key);

    /**
     * Called after a bulk load has finished storing {@code entries}.
     *
     * @param entries The entries that were loaded
     */
    protected abstract void onBulkLoad(Map<K, V> entries);

    /**
     * Called after the entry for {@code key} has been evicted from the cache.
     *
     * @param key The key of the evicted entry
     */
    protected abstract void onEvict(K key);

    /**
     * Returns the cached entry for {@code key}, loading it from storage when it isn't present yet.
     *
     * @param key The key of the entry to return
     * @return The entry for {@code key}
     */
    public final synchronized V get(K key) {

        // Calls load(key) on a miss; Guava rejects a null returned from load with
        // InvalidCacheLoadException.
        return map.getUnchecked(key);

    }

    /**
     * Returns a map containing all cached entries that are present for the given keys.
     *
     * @param keys The keys to consider
     * @return Map of cached entries
     */
    protected final Map<K, V> get(Set<K> keys) {

        Map<K, V> result = new HashMap<>();
        // Reads through the asMap view, so absent keys are skipped rather than loaded; the result
        // can hold fewer entries than keys.
        Map<K, V> cachedMap = map.asMap();

        for (K key : keys) {
            if (cachedMap.containsKey(key)) {
                result.put(key, cachedMap.get(key));
            }
        }

        return result;

    }

    /**
     * Stores the given {@code value} for {@code key} in the cache.
     *
     * @param key The key of the entry
     * @param value The value to store
     */
    protected final void put(K key, V value) {

        map.put(key, value);

    }

    /**
     * Stores all given {@code entries} in the cache.
     *
     * @param entries The entries to store
     */
    protected final void putAll(Map<K, V> entries) {

        map.putAll(entries);

    }

    /**
     * Loads all given {@code entries} into the cache and notifies afterwards via {@link #onBulkLoad}.
     *
     * @param entries The entries to load
     */
    public synchronized void loadAll(Map<K, V> entries) {

        // An empty map neither writes anything nor calls onBulkLoad.
        if (!entries.isEmpty()) {

            putAll(entries);
            // Runs after putAll, so the hook sees the entries already cached.
            onBulkLoad(entries);

        }

    }

    /**
     * Removes the entry for {@code key} from the cache and notifies via {@link #onEvict}.
     *
     * @param key The key of the entry to remove
     */
    public final synchronized void removeEntry(K key) {

        map.invalidate(key);
        // Called even when no entry for key was cached.
        onEvict(key);

    }

    /**
     * Clears the whole cache.
     */
    public final synchronized void clear() {

        map.invalidateAll();
        // Runs pending cache maintenance right away; neither this step nor invalidateAll calls
        // onEvict.
        map.cleanUp();

    }

    /**
     * Returns the cache backing this class.
     *
     * @return The backing cache
     */
    protected final LoadingCache<K, V> getCache() {

        return map;

    }

    /**
     * Returns the id of the currently active network.
     *
     * @return The current network id
     */
    protected final long getNetworkId() {

        // Read on every call, so it reflects the network that is current at that moment, not at
        // construction.
        return NetworkConfigProvider.getConfig().getCurrentId();

    }

}
