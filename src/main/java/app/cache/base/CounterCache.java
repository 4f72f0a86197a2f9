/*
 * Keeps per-key integer counts in a memory cache backed by an IntegerMapCache that is scoped by
 * network id. Loads, bulk loads and evictions are written through to the store, and getCounts
 * fills in from the store whatever the memory cache lacks.
 */
package app.cache.base;

import app.cache.memory.LoadingEntryCache;

import app.cache.db.IntegerMapCache;

import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CounterCache extends LoadingEntryCache<Long, Integer> {
  private final IntegerMapCache store;

  /**
   * The subclass supplies the backing map; every store call is scoped by getNetworkId().
   */
  protected CounterCache(IntegerMapCache database) {
    store = database;
  }

  private IntegerMapCache getStore() {
    return store;
  }

  private Map<Long, Integer> fetchCounts(Set<Long> keys) {
    return getStore().getAll(getNetworkId(), keys);
  }
  @Override
  protected void onBulkLoad(Map<Long, Integer> entries) {
    getStore().putAll(getNetworkId(), entries);
  }
  /**
   * Synchronized so the memory-then-store fill is not interleaved. For example, with keys {1,2,3},
   * key 1 in memory and key 2 in the store, the result is {1,2}: key 2 is cached, and key 3 is
   * cached as 0 but left out of the returned map.
   */
  public final synchronized Map<Long, Integer> getCounts(ImmutableSet<Long> keys) {
    final Set<Long> missing = new HashSet<>(keys);
    final Map<Long, Integer> result = new HashMap<>();
    final Map<Long, Integer> cached = get(missing);
    result.putAll(cached);
    missing.removeAll(cached.keySet());
    if (!missing.isEmpty()) {
      final Map<Long, Integer> fetched = fetchCounts(missing);
      if (!fetched.isEmpty()) {
        putAll(fetched);
        result.putAll(fetched);
        missing.removeAll(fetched.keySet());
      }
      for (long key : missing) {
        put(key, 0); // cache a zero count for keys without a stored value
      }
    }
    return result;
  }
  @Override
  protected final Integer load(Long key) {
    final int count0 = getStore().getValue(getNetworkId(), key).or(0);
    return count0 > 0 ? count0 : 0;
  }

  @Override
  protected void onEvict(Long key) {
    getStore().remove(getNetworkId(), key);
  }
}
