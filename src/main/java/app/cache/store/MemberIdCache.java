/*
 * Caches each group's member id list in memory and loads it on first request from the same
 * long-value table that ConversationCache writes, for the account id held in SettingsStore.
 * Writers call invalidate after changing a group so the next read reloads it, and clearAll drops
 * every group.
 */
package app.cache.store;

import app.cache.db.LongValueTable;
import app.chat.conversation.ConversationComponents;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MemberIdCache {

    ////////////////////////////////////////////////////////////////////////
    //  Cache

    private final LoadingCache<Long, List<Long>> idCache = CacheBuilder.newBuilder().build(
            new CacheLoader<Long, List<Long>>() {
                @Override
                public List<Long> load(Long groupId) {
                    // The cache has no size or time bound, so a group's list stays until it is
                    // invalidated. The account id is read when the list is loaded.
                    return getMemberService().getValuesByKey(getUserId(), groupId);
                }
            }
    );

    ////////////////////////////////////////////////////////////////////////
    //  Components

    private LongValueTable getMemberService() {
        return ConversationComponents.getInstance().getDraftSource();
    }

    private long getUserId() {
        return app.state.SettingsStore.getInstance().getAccountId();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static MemberIdCache getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final MemberIdCache instance = new MemberIdCache();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Behaviors

    public Set<Long> getMemberIds(long groupId) {
        // Returns a new HashSet on each call, so callers can change the result without touching
        // the cached list.
        return new HashSet<>(idCache.getUnchecked(groupId));
    }

    public void invalidate(long groupId) {
        idCache.invalidate(groupId);
    }

    public boolean containsMember(long groupId, long userId) {
        // Membership is a linear scan of the cached list; a group not yet cached is loaded first.
        List<Long> memberIds = idCache.getUnchecked(groupId);
        return memberIds.contains(userId);
    }

    public void clearAll() {
        // cleanUp runs the cache's pending maintenance right after everything is invalidated.
        idCache.invalidateAll();
        idCache.cleanUp();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    private MemberIdCache() {
    }
}
