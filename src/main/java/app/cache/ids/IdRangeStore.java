package app.cache.ids;

import app.cache.db.CompositeStringTable;
import app.media.json.MediaJson;
import app.model.message4.MediaMessage;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Set;

/**
 * A chat's shared images and videos, stored as JSON per account and chat. Subclasses give the
 * table (group or private chats).
 */
public abstract class IdRangeStore {

    protected abstract CompositeStringTable getTable();

    public final void clearRange(long accountId, long chatId) {
        CompositeStringTable table = getTable();
        table.deleteByKeys(accountId, chatId, table.getAllValues(accountId, chatId).keySet());
    }

    public final void removeIds(long accountId, Set<Long> chatIds) {
        for (long chatId : chatIds) {
            clearRange(accountId, chatId);
        }
    }

    /** Drops the media entries of the given messages of the chat. */
    public final void removeMessages(long accountId, long chatId, Collection<Long> messageIds) {
        getTable().deleteByKeys(accountId, chatId, messageIds);
    }

    public final void putIdList(long accountId, long chatId, ImmutableList<MediaMessage> media) {
        getTable().replaceAll(accountId, chatId, MediaJson.indexMedia(media));
    }

    /** The newest {@code limit} items first; a negative limit reads them all. */
    public final ImmutableList<MediaMessage> getIds(long accountId, long chatId, int limit) {
        return MediaJson.parseAll(getTable().getLatestValues(accountId, chatId, limit));
    }
}
