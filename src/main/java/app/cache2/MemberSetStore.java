/*
 * Keeps a set of ids both in a local IdSetCache and in the owner-settings set table from the
 * registry accessor, keyed by user id. Reads use only the local cache; writes update the remote
 * table first and then the local cache.
 */
package app.cache2;

import app.cache.db.LongSetTable;
import app.cache.memory.IdSetCache;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

public abstract class MemberSetStore extends ConfigProviderBase {

    protected abstract IdSetCache getLocal();

    private LongSetTable getRemoteApi() {
        return getRegistryAccessor().getOwnerSettings();
    }

    public final ImmutableSet<Long> getAll() {
        return getLocal().getIds();
    }

    public final boolean containsId(long id) {
        return getLocal().containsId(id);
    }

    public final void addMemberSet(long userId, Set<Long> ids) {
        // Removes the given ids from both the remote table and the local cache.
        getRemoteApi().deleteValues(userId, ids);
        getLocal().removeIds(ids);
    }

    public final void addMember(long userId, long id) {
        getRemoteApi().putValue(userId, id);
        getLocal().addId(id);
    }

    public final void addMemberList(long userId, Collection<Long> ids) {
        getRemoteApi().putValues(userId, ids);
        getLocal().addIds(ids);
    }
}
