package app.cache.strings;

import app.db.dao.LinkDao;
import app.media.keys.MediaKeys;
import app.store.chat.ChatStore;

import java.util.List;

/**
 * Shared links of group chats.
 */
public final class DefaultStringRangeStore extends StringRangeStore {

    public static DefaultStringRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DefaultStringRangeStore INSTANCE = new DefaultStringRangeStore();
    }

    private DefaultStringRangeStore() {
    }

    @Override
    protected LinkDao getLinks() {
        return ChatStore.getInstance().getGroupLink();
    }

    public void appendStrings(long accountId, long chatId, List<MediaKeys> links) {
        insert(accountId, chatId, links);
    }
}
