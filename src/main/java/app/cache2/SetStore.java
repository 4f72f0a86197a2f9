/*
 * Keeps a set of ids in a local IdSetCache that mirrors the bound set table from the registry
 * accessor. A separate integer map stores a per-id flag. Membership reads use only the local
 * cache, membership writes change the local cache before the remote table, and flags are read from
 * and written to the integer map alone.
 */
package app.cache2;

import app.cache.db.IntegerMapCache;
import app.cache.db.LongSetTable;
import app.cache.memory.IdSetCache;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class SetStore extends ConfigProviderBase {

    private LongSetTable getRemoteApi() {
        return getRegistryAccessor().getBound();
    }

    public void setMembers(long userId, Set<Long> ids) {
        getLocalStore().addIds(ids);
        getRemoteApi().putValues(userId, ids);
    }

    protected abstract IdSetCache getLocalStore();

    protected abstract IntegerMapCache getRemoteStore();

    public final ImmutableSet<Long> getAllIds() {
        return getLocalStore().getIds();
    }

    public final Optional<Boolean> getFlag(long userId, long id) {
        return getRemoteStore().getValue(userId, id).transform(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer value) {
                // Any nonzero stored value reads as true and absent stays absent; for example, 0
                // gives false and 2 gives true.
                return value != 0;
            }
        });
    }

    public final boolean containsId(long id) {
        return getLocalStore().containsId(id);
    }

    public final void removeId(long userId, long id) {
        getLocalStore().removeId(id);
        getRemoteApi().deleteValue(userId, id);
    }

    public final void removeIds(long userId, Set<Long> ids) {
        getLocalStore().removeIds(ids);
        getRemoteApi().deleteValues(userId, ids);
    }

    public final void setFlag(long userId, long id, boolean flag) {
        // Stores true as 1 and false as 0.
        getRemoteStore().put(userId, id, flag ? 1 : 0);
    }

    public final void setMember(long userId, long id) {
        // Wraps the id in a mutable one-element set and delegates.
        replaceMembers(userId, new HashSet<Long>(Collections.singletonList(id)));
    }

    public final void replaceMembers(long userId, Set<Long> ids) {
        getLocalStore().addIds(ids);
        // Copies the set into a list for the remote put.
        getRemoteApi().putValues(userId, new ArrayList<Long>(ids));
    }
}
