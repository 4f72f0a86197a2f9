package app.cache.strings;

import app.db.dao.LinkDao;
import app.media.keys.MediaKeys;

import java.util.List;

/**
 * A chat's shared links per account and chat, kept as serialized link data under their uuids.
 * Subclasses give the table (group or private chats).
 */
public abstract class StringRangeStore {

    protected abstract LinkDao getLinks();

    public final void clearRange(long accountId, long chatId) {
        getLinks().deleteByTargetId(accountId, chatId);
    }

    public final List<String> getStrings(long accountId, long chatId) {
        return getLinks().getLinkData(accountId, chatId);
    }

    /** Takes the uuids of links removed on the server and drops their rows. */
    public final void putStrings(long accountId, long chatId, List<String> removedUuids) {
        getLinks().deleteByUuids(accountId, chatId, removedUuids);
    }

    protected final void insert(long accountId, long chatId, List<MediaKeys> links) {
        getLinks().insertLinks(accountId, chatId, links);
    }
}
