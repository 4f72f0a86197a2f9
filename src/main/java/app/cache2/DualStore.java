/*
 * Applies changes to two remote tables together: a full-text content table (primary) and a
 * composite long map table (secondary), both keyed by owner id and an id. Each method that changes
 * both tables writes the primary first. Search and entry inserts use only the primary, while the
 * put, move and key-update methods each use one table. Subclasses supply both tables.
 */
package app.cache2;

import app.cache.dao.FtsContentDao;
import app.cache.db.CompositeLongMapTable;
import app.cache.model3.LongStringPair;

import com.google.common.collect.Multimap;

import java.util.Set;

public abstract class DualStore {

    public void updateBoth(long ownerId, long id) {
        // Removes the owner and id key from both tables.
        getPrimary().removeKey(ownerId, id);
        getSecondary().removeKey(ownerId, id);
    }

    public void insertBoth(long ownerId, long id, long rowId) {
        // Deletes one row id under the owner and id from both tables.
        getPrimary().deleteByRowId(ownerId, id, rowId);
        getSecondary().deleteByKey(ownerId, id, rowId);
    }

    public final void replaceMembers(long ownerId, long id, Set<Long> rowIds) {
        // Deletes every listed row id from both tables.
        getPrimary().deleteByRowIds(ownerId, id, rowIds);
        getSecondary().deleteByKeys(ownerId, id, rowIds);
    }

    public void deleteBoth(long ownerId, long id, long rowId) {
        // Deletes rows up to rowId from the primary, and rows older than rowId from the secondary.
        getPrimary().deleteUpToRowId(ownerId, id, rowId);
        getSecondary().deleteOlderThan(ownerId, id, rowId);
    }

    public final Set<Long> findKeys(long ownerId, long id, String query) {
        // Searches only the primary table, matching the query text.
        return getPrimary().searchRowIds(ownerId, id, query);
    }

    public final void addEntry(long ownerId, long id, LongStringPair pair) {
        getPrimary().insertEntry(ownerId, id, pair);
    }

    public final void addEntries(long ownerId, Multimap<Long, LongStringPair> entries) {
        getPrimary().insertAll(ownerId, entries);
    }

    public final void addSecondary(long ownerId, long id, long first, long second) {
        getSecondary().putValue(ownerId, id, first, second);
    }

    public final void addPrimary(long ownerId, long id, long first, long second) {
        getPrimary().moveRowId(ownerId, id, first, second);
    }

    public void updateSecondary(long ownerId, long id, long first, long second) {
        getSecondary().updateKey(ownerId, id, first, second);
    }

    protected abstract FtsContentDao getPrimary();

    protected abstract CompositeLongMapTable getSecondary();
}
