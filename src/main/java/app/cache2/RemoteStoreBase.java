/*
 * Forwards per-user blacklist operations to a DAO given at construction.
 */
package app.cache2;

import app.cache.dao3.BlacklistDao;
import app.model.member.BlacklistEntry;

import java.util.Collection;
import java.util.Set;

public abstract class RemoteStoreBase {

    private final BlacklistDao remote;

    protected RemoteStoreBase(BlacklistDao remote) {
        this.remote = remote;
    }

    private BlacklistDao getRemote() {
        return remote;
    }

    public void removeItem(long userId) {
        getRemote().dropTable(userId);
    }

    public void putItems(long userId, Set<Long> ids) {
        // Deletes the given ids from the user's entries in the DAO.
        getRemote().deleteByUserIds(userId, ids);
    }

    public void setItems(long userId, Collection<BlacklistEntry> items) {
        // Passes the whole collection to replaceEntries in a single call.
        getRemote().replaceEntries(userId, items);
    }
}
