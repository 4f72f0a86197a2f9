package app.cache.ranges;

import app.cache.db.CompositeStringTable;
import app.store.chat.ChatStore;

/**
 * Shared files of group chats.
 */
public final class DefaultRangeStore extends RangeStore {

    public static DefaultRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DefaultRangeStore INSTANCE = new DefaultRangeStore();
    }

    private DefaultRangeStore() {
    }

    @Override
    protected CompositeStringTable getTable() {
        return ChatStore.getInstance().getSharedFile();
    }
}
