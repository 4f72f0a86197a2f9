/*
 * Holder-based singleton like the immutable variant, but it delegates to ChatStatusCache and
 * returns a plain List.
 */
package app.cache.thread;

import app.chat.message3.MediaMessage;

import app.status.cache.ChatStatusCache;

import java.util.List;

public final class ThreadListCache extends CacheBase {

    public static ThreadListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The delegate is looked up on every call rather than stored in a field.
     */
    private ChatStatusCache getDelegate() {
        return ChatStatusCache.getInstance();
    }

    public List<MediaMessage> fetchList(long peerId, int limit) {
        return getDelegate().getStatuses(peerId, limit);
    }

    private static class InstanceHolder {
        private static final ThreadListCache INSTANCE = new ThreadListCache();
    }
}
