package app.cache.ids;

import app.cache.db.CompositeStringTable;
import app.store.chat.ChatStore;

/**
 * Shared media of group chats.
 */
public final class DefaultIdRangeStore extends IdRangeStore {

    public static DefaultIdRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DefaultIdRangeStore INSTANCE = new DefaultIdRangeStore();
    }

    private DefaultIdRangeStore() {
    }

    @Override
    protected CompositeStringTable getTable() {
        return ChatStore.getInstance().getSharedMedia();
    }
}
