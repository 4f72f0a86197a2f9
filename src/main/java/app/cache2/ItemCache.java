/*
 * Keeps a process-wide cache of per-chat options in memory, persisted as JSON in a string map from
 * the event bus and scoped by network id. Single-key loads parse the stored JSON, or return
 * EmptyOptions when nothing is stored, and evictions remove the stored row. getAll fills in from
 * storage whatever memory lacks, and putItem writes to the cache and then to storage.
 */
package app.cache2;

import app.cache.memory.LoadingEntryCache;

import app.cache.db.StringMapCache;
import app.factory.ComponentAccess;
import app.sync.settings.SettingsJsonCodec;
import chat.options.ChatOptions;
import chat.options.EmptyOptions;
import chat.options.MutableChatOptions;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ItemCache extends LoadingEntryCache<Long, ChatOptions> {
  /**
   * Holder-class idiom: the JVM creates INSTANCE once, on the first call.
   */
  public static ItemCache getInstance() {
    return Holder.INSTANCE;
  }

  private ItemCache() {
  }

  private StringMapCache storage() {
    return ComponentAccess.getEventBus().getOwner();
  }

  private String serialize(ChatOptions value) {
    return SettingsJsonCodec.toJson(value);
  }

  private void saveItem(long key, ChatOptions settings) {
    storage().put(getNetworkId(), key, serialize(settings));
  }

  /**
   * Serializes each entry and writes them all in one putAll.
   */
  @Override
  protected void onBulkLoad(Map<Long, ChatOptions> caches) {
    final Map<Long, String> rows = new HashMap<>();
    for (final Map.Entry<Long, ChatOptions> cacheEntry : caches.entrySet()) {
      rows.put(cacheEntry.getKey(), serialize(cacheEntry.getValue()));
    }
    storage().putAll(getNetworkId(), rows);
  }

  /**
   * For example, for keys {1,2,3} with 1 in memory and only 2 stored, it returns {1,2}; key 3 is
   * cached as a new MutableChatOptions but left out of the result. A later single-key load of a
   * missing key returns EmptyOptions instead.
   */
  public Map<Long, ChatOptions> getAll(ImmutableSet<Long> keysSet) {
    Set<Long> toLoad = new HashSet<>(keysSet);
    final Map<Long, ChatOptions> loaded = new HashMap<>();
    final Map<Long, ChatOptions> cached = get(toLoad);
    toLoad.removeAll(cached.keySet());
    if (!toLoad.isEmpty()) {
      final Map<Long, String> rows = storage().getAll(getNetworkId(), toLoad);
      for (Map.Entry<Long, String> entry : rows.entrySet()) {
        loaded.put(entry.getKey(), SettingsJsonCodec.parseSettings(entry.getValue()));
        toLoad.remove(entry.getKey());
      }
      getCache().putAll(loaded);
      for (long userId : toLoad) {
        getCache().put(userId, new MutableChatOptions()); // cache that settings do not exist
      }
    }
    loaded.putAll(cached);
    return loaded;
  }

  @Override
  protected ChatOptions load(Long key) {
    final Optional<String> json = storage().getValue(getNetworkId(), key);
    return json.isPresent() ? SettingsJsonCodec.parseSettings(json.get()) : EmptyOptions.getInstance();
  }

  @Override
  protected void onEvict(Long key) {
    storage().remove(getNetworkId(), key);
  }

  /**
   * Updates memory first and then persists the JSON, so a later read of this key is served from
   * memory.
   */
  public void putItem(long key, ChatOptions settings) {
    put(key, settings);
    saveItem(key, settings);
  }

  private static class Holder {
    private static final ItemCache INSTANCE = new ItemCache();
  }
}
