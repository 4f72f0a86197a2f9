package app.cache.strings;

import app.db.dao.LinkDao;
import app.media.keys.MediaKeys;
import app.store.chat.PrivateChatStore;

import java.util.List;

/**
 * Shared links of private chats.
 */
public final class SpanStringRangeStore extends StringRangeStore {

    public static SpanStringRangeStore getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SpanStringRangeStore INSTANCE = new SpanStringRangeStore();
    }

    private SpanStringRangeStore() {
    }

    @Override
    protected LinkDao getLinks() {
        return PrivateChatStore.getInstance().getPrivateChatLink();
    }

    public void appendSpans(long accountId, long chatId, List<MediaKeys> links) {
        insert(accountId, chatId, links);
    }
}
