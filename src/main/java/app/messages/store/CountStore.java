/*
 * Lazily built singleton counter cache over the count cache from ConversationComponents. The
 * holder class creates it on the first getInstance call, so that lookup runs once and only when
 * first needed.
 */
package app.messages.store;

import app.cache.base.CounterCache;
import app.cache.db.IntegerMapCache;
import app.chat.conversation.ConversationComponents;

public final class CountStore extends CounterCache {

    private static class InstanceHolder {

        private static final CountStore instance;

        static {
            instance = new CountStore(ConversationComponents.getInstance().getCountCache());
        }
    }
    CountStore(IntegerMapCache countCache) {
        super(countCache);
    }

    public static CountStore getInstance() {
        return InstanceHolder.instance;
    }
}
