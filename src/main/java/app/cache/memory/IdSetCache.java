package app.cache.memory;

import app.cache.db.LongSetTable;
import app.locator.NetworkConfigProvider;
import app.util.GatedSet;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;

/**
 * Base class for caches holding a set of long ids that is lazily filled from the dao.
 */
public abstract class IdSetCache {

    private final GatedSet<Long> ids = new GatedSet<>();

    /**
     * Returns the dao used to load the ids of this set.
     *
     * @return The dao backing this set
     */
    protected abstract LongSetTable getDao();

    private long getNetworkId() {

        return NetworkConfigProvider.getConfig().getCurrentId();

    }

    /**
     * Loads the ids from the dao if they haven't been loaded yet and opens the gated set.
     */
    private synchronized void loadIds() {

        if (!ids.isOpen()) {

            // Opened before the dao read, so later calls skip reloading; if getAllValues throws,
            // the set is closed again so the next call retries the load.
            ids.open();
            // Loads only the ids of the network current at first access; another network's ids
            // appear only after clearIds.
            try {
                ids.addAll(getDao().getAllValues(getNetworkId()));
            } catch (RuntimeException e) {
                ids.closeAndClear();
                throw e;
            }

        }

    }

    /**
     * Returns a copy of all ids.
     *
     * @return Copy of all cached ids
     */
    public final synchronized ImmutableSet<Long> getIds() {

        loadIds();
        // Returns a snapshot; later changes to the set do not show in it.
        return ImmutableSet.copyOf(ids);

    }

    /**
     * Checks whether {@code id} is contained in the set.
     *
     * @param id The id to check
     * @return {@code true} when the id is contained
     */
    public final synchronized boolean containsId(long id) {

        loadIds();
        return ids.contains(id);

    }

    /**
     * Adds the given id to the set if it is not present yet.
     *
     * @param id The id to add
     */
    public final synchronized void addId(long id) {

        loadIds();
        ids.add(id);

    }

    /**
     * Adds all given ids to the set.
     *
     * @param addedIds The ids to add
     */
    public final synchronized void addIds(Collection<Long> addedIds) {

        loadIds();
        ids.addAll(addedIds);

    }

    /**
     * Removes the given id from the set.
     *
     * @param id The id to remove
     */
    public final synchronized void removeId(long id) {

        loadIds();
        ids.remove(id);

    }

    /**
     * Removes all given ids from the set.
     *
     * @param removedIds The ids to remove
     */
    public final synchronized void removeIds(Collection<Long> removedIds) {

        loadIds();
        ids.removeAll(removedIds);

    }

    /**
     * Closes and clears the underlying gated set.
     */
    public final synchronized void clearIds() {

        // Closing makes the next access reload from the dao.
        ids.closeAndClear();

    }

}
