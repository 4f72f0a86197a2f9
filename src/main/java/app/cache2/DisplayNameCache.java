/*
 * Caches the session user's id-to-name map for each chat id, for up to 1000 chats, loading each
 * map in full from a remote store that subclasses supply. Lookups read from the cached map. A
 * profile-loaded event drops the entry keyed by that event's id, and invalidateAll drops every
 * entry.
 */
package app.cache2;

import app.dispatch.ChatListenerRegistry;
import app.listener3.ProfileListenerAdapter;
import app.locator.ServiceLocator;
import app.model.id.IdHolder;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

public abstract class DisplayNameCache {

    private final LoadingCache<Long, DisplayNameMap> nameCache = CacheBuilder.newBuilder().
            maximumSize(1000).
            build(new CacheLoader<Long, DisplayNameMap>() {
                @Override
                public DisplayNameMap load(Long chatId) {
                    return new DisplayNameMap(getRemoteStore().getNames(getUserId(), chatId));
                }
            });

    protected DisplayNameCache() {
        // Each instance registers its own listener when it is constructed; the remote store is
        // used only later, when a chat's map is first loaded.
        ChatListenerRegistry.getInstance().addListener(new InvalidationListener());
    }

    protected abstract GroupRemoteStore getRemoteStore();

    private long getUserId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    public ImmutableMap<Long, String> getNames(long chatId, ImmutableSet<Long> userIds) {
        ImmutableMap.Builder<Long, String> names = new ImmutableMap.Builder<Long, String>();
        // Ids with no name in the chat are left out, so the result can have fewer entries than
        // userIds; an empty set gives an empty map.
        for (long userId : userIds) {
            Optional<String> name = findName(chatId, userId);
            if (name.isPresent()) {
                names.put(userId, name.get());
            }
        }
        return names.build();
    }

    public Optional<String> findName(long chatId, long userId) {
        // On a miss, getUnchecked loads the chat's whole map and rethrows any loader exception
        // unchecked.
        return nameCache.getUnchecked(chatId).findName(userId);
    }

    private void onInvalidate(IdHolder holder) {
        nameCache.invalidate(holder.getId());
    }

    public void invalidateAll() {
        nameCache.invalidateAll();
        // cleanUp runs pending cache maintenance now instead of waiting for later cache access.
        nameCache.cleanUp();
    }

    private class InvalidationListener extends ProfileListenerAdapter {

        @Override
        public void onProfileLoaded(IdHolder holder) {
            DisplayNameCache.this.onInvalidate(holder);
        }
    }
}
