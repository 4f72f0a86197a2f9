/*
 * Lazily built singleton counter cache over the seen cache from ConversationComponents. The holder
 * class creates it on the first getInstance call, so that lookup runs once and only when first
 * needed.
 */
package app.messages.store;

import app.cache.base.CounterCache;
import app.cache.db.IntegerMapCache;
import app.chat.conversation.ConversationComponents;

public final class SeenStore extends CounterCache {

    private static class InstanceHolder {

        private static final SeenStore instance;

        static {
            instance = new SeenStore(ConversationComponents.getInstance().getSeenCache());
        }
    }
    SeenStore(IntegerMapCache seenCache) {
        super(seenCache);
    }

    public static SeenStore getInstance() {
        return InstanceHolder.instance;
    }
}
