package app.cache.ranges;

import app.cache.db.CompositeStringTable;
import app.media.json.MediaItemJson;
import app.model.message4.MessageDetails;

import com.google.common.collect.ImmutableList;

/**
 * A chat's shared files, stored as JSON per account and chat. Subclasses give the table (group or
 * private chats).
 */
public abstract class RangeStore {

    protected abstract CompositeStringTable getTable();

    public final void clearRange(long accountId, long chatId) {
        CompositeStringTable table = getTable();
        table.deleteByKeys(accountId, chatId, table.getAllValues(accountId, chatId).keySet());
    }

    public final void putRanges(long accountId, long chatId, ImmutableList<MessageDetails> files) {
        getTable().replaceAll(accountId, chatId, MediaItemJson.indexById(files));
    }

    /** The newest {@code limit} files first; a negative limit reads them all. */
    public final ImmutableList<MessageDetails> getRanges(long accountId, long chatId, int limit) {
        return MediaItemJson.parseAll(getTable().getLatestValues(accountId, chatId, limit));
    }
}
