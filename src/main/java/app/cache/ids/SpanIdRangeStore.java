package app.cache.ids;

import app.cache.db.CompositeStringTable;
import app.store.chat.PrivateChatStore;

/**
 * Shared media of private chats.
 */
public final class SpanIdRangeStore extends IdRangeStore {

    public static SpanIdRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SpanIdRangeStore INSTANCE = new SpanIdRangeStore();
    }

    private SpanIdRangeStore() {
    }

    @Override
    protected CompositeStringTable getTable() {
        return PrivateChatStore.getInstance().getSharedMedia();
    }
}
