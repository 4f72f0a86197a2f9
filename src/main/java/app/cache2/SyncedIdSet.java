/*
 * Keeps an in-memory list of the owner's ids in step with a remote set table. The list is loaded
 * lazily, the first time a read or single-id write runs. The gated list's open state marks whether
 * it is loaded, and clearIds closes it so that the next access reloads from the remote table.
 * Every public method synchronizes on the instance.
 */
package app.cache2;

import app.cache.db.LongSetTable;
import app.util.GatedList;

import com.google.common.collect.ImmutableSet;

import java.util.List;

public abstract class SyncedIdSet {

    private final GatedList<Long> ids = new GatedList<Long>();
    private final LongSetTable remote;

    protected SyncedIdSet(LongSetTable remote) {
        this.remote = remote;
    }

    private LongSetTable getRemote() {
        return remote;
    }

    protected abstract long getOwnerId();

    // Loads the ids from the remote table on first access.
    private synchronized void ensureLoaded() {
        if (!ids.isOpen()) {
            ids.open();
            ids.addAll(getRemote().getAllValues(getOwnerId()));
        }
    }

    private void pushToRemote(List<Long> newIds) {
        LongSetTable store = getRemote();
        // Resets the owner's remote table before writing, so the table ends up holding exactly the
        // new ids.
        store.resetTable(getOwnerId());
        store.putValues(getOwnerId(), newIds);
    }

    private void replaceIds(List<Long> newIds) {
        // Closing and then reopening clears the list and marks it loaded, so ensureLoaded does not
        // overwrite the new ids with remote data.
        ids.closeAndClear();
        ids.open();
        ids.addAll(newIds);
    }

    public synchronized ImmutableSet<Long> getIds() {
        ensureLoaded();
        return ImmutableSet.copyOf(ids);
    }

    public synchronized boolean contains(long id) {
        ensureLoaded();
        return ids.contains(id);
    }

    public synchronized void removeId(long id) {
        ensureLoaded();
        ids.remove(Long.valueOf(id));
        getRemote().deleteValue(getOwnerId(), id);
    }

    public synchronized void clearIds() {
        ids.closeAndClear();
    }

    public synchronized void addId(long id) {
        ensureLoaded();
        ids.add(id);
        getRemote().putValue(getOwnerId(), id);
    }

    public synchronized void setIds(List<Long> newIds) {
        replaceIds(newIds);
        pushToRemote(newIds);
    }
}
