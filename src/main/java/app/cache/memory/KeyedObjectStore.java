package app.cache.memory;

import app.group.detail.GroupInfo;
import app.util.GatedMap;

/**
 * Abstract base class for stores of {@link GroupInfo} objects keyed by id.
 *
 * @param <T> The concrete {@link GroupInfo} type stored in this store
 */
public abstract class KeyedObjectStore<T extends GroupInfo> {

    private final GatedMap<Long, T> store = new GatedMap<>();

    /**
     * Closes and clears the store.
     */
    public final synchronized void clear() {

        // Synchronized, so two clear calls never interleave on the map.
        store.closeAndClear();

    }

}
