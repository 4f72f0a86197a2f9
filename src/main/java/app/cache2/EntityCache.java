/*
 * Caches profile entries for up to 11000 ids in a Guava loading cache backed by a remote string
 * map, and parses the stored text with the codec. Single lookups load through the cache under
 * getOwnerId. Batch lookups return the ids already cached and fetch the rest in one remote call
 * under the given user id. Writes go to the remote map and notify the group listener registry once
 * per entity id without changing the in-memory cache; invalidate and invalidateAll clear that
 * cache.
 */
package app.cache2;

import app.cache.db.StringMapCache;
import app.dispatch.GroupListenerRegistry;
import app.log.AsyncLog;
import app.order.model.EmptyOrder;
import app.privacy.ProfileInfo;
import app.settings3.ConfigException;
import app.sync.lookup.NameLookup;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class EntityCache {

    protected EntityCache() {
    }

    private final LoadingCache<Long, ProfileInfo> cache = CacheBuilder.newBuilder().
            maximumSize(11000).
            build(new CacheLoader<Long, ProfileInfo>() {
                @Override
                public ProfileInfo load(Long id) {
                    return loadEntity(id);
                }
            });

    protected abstract StringMapCache getRemote();

    protected abstract NameLookup getCodec();

    protected abstract long getOwnerId();

    private GroupListenerRegistry getSyncLog() {
        return GroupListenerRegistry.getInstance();
    }

    private ProfileInfo loadEntity(long id) {
        // Starts as the empty placeholder, so a parse failure, which is only logged, still returns
        // it; an absent remote value also gives the placeholder.
        ProfileInfo entity = EmptyOrder.getInstance();
        // Reads under getOwnerId, whereas getEntities reads under the userId passed in.
        Optional<String> data = getRemote().getValue(getOwnerId(), id);
        try {
            entity = data.isPresent() ? getCodec().parseName(data.get()) : EmptyOrder.getInstance();
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        return entity;
    }

    public ProfileInfo getEntity(long id) {
        return cache.getUnchecked(id);
    }

    public Map<Long, ProfileInfo> getEntities(long userId, Collection<Long> peerIds) {
        Map<Long, ProfileInfo> entities = new HashMap<Long, ProfileInfo>();
        Set<Long> uncachedUserIds = new HashSet<Long>();
        // The asMap view only reads entries already present; calling get on it does not trigger
        // loading.
        Map<Long, ProfileInfo> cached = cache.asMap();
        for (long id : peerIds) {
            ProfileInfo entity = cached.get(id);
            if (entity == null) {
                uncachedUserIds.add(id);
            } else {
                entities.put(id, entity);
            }
        }
        if (!uncachedUserIds.isEmpty()) {
            // Load the missing entries in one query and add them to the cache.
            for (Map.Entry<Long, String> entry : getRemote().getAll(userId, uncachedUserIds).entrySet()) {
                // An entry that fails to parse is logged and skipped, so it is neither returned
                // nor cached; ids with no remote value are missing from the result too.
                try {
                    ProfileInfo entity = getCodec().parseName(entry.getValue());
                    entities.put(entry.getKey(), entity);
                    cache.put(entry.getKey(), entity);
                } catch (ConfigException e) {
                    AsyncLog.exception(e);
                }
            }
        }
        return entities;
    }

    public void invalidate(long id) {
        cache.invalidate(id);
    }

    public void invalidateAll() {
        cache.invalidateAll();
        cache.cleanUp();
    }

    public void putEntity(long userId, ProfileInfo entity) {
        // Writes the formatted entry under userId and then notifies with its id; the cached copy
        // for that id stays as it was.
        getRemote().put(userId, entity.getEntityId(), getCodec().formatName(entity));
        getSyncLog().notifyUserRemoved(entity.getEntityId());
    }

    public void putEntities(long userId, List<? extends ProfileInfo> items) {
        // An empty list writes nothing and sends no notifications.
        if (!items.isEmpty()) {
            getRemote().putAll(userId, getCodec().buildNameMap(items));
            recordAll(items);
        }
    }

    public void replaceEntities(long userId, List<ProfileInfo> members) {
        if (!members.isEmpty()) {
            // Uses the remote insertAllIgnore instead of putAll, then notifies once per member, as
            // putEntities does.
            getRemote().insertAllIgnore(userId, getCodec().buildNameMap(members));
            recordAll(members);
        }
    }

    private void recordAll(List<? extends ProfileInfo> members) {
        for (ProfileInfo member : members) {
            getSyncLog().notifyUserRemoved(member.getEntityId());
        }
    }

}
