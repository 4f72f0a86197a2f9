/*
 * Lazily created singleton that forwards list requests to NotificationStatusCache, passing the
 * circle id and limit through unchanged.
 */
package app.cache.thread;

import app.chat.message3.MediaMessage;

import app.status.cache.NotificationStatusCache;

import com.google.common.collect.ImmutableList;

public final class ThreadImmutableListCache extends CacheBase {
    /**
     * The holder class is initialized on the first call, so the instance is created once, and the
     * JVM makes that initialization thread-safe.
     */
    public static ThreadImmutableListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NotificationStatusCache getDelegate() {
        return NotificationStatusCache.getInstance();
    }

    public ImmutableList<MediaMessage> fetchImmutableList(long circleId, int limit) {
        return getDelegate().getStatuses(circleId, limit);
    }

    static private class InstanceHolder {
        private static final ThreadImmutableListCache INSTANCE = new ThreadImmutableListCache();
    }
}
