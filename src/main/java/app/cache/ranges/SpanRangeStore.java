package app.cache.ranges;

import app.cache.db.CompositeStringTable;
import app.store.chat.PrivateChatStore;

/**
 * Shared files of private chats.
 */
public final class SpanRangeStore extends RangeStore {

    public static SpanRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SpanRangeStore INSTANCE = new SpanRangeStore();
    }

    private SpanRangeStore() {
    }

    @Override
    protected CompositeStringTable getTable() {
        return PrivateChatStore.getInstance().getSharedFile();
    }
}
