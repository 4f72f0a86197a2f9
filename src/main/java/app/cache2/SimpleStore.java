/*
 * Forwards a user's announcement data reads and writes to a DAO given at construction, addressing
 * entries by rid and by row id.
 */
package app.cache2;

import app.cache.dao3.GroupAnnouncementDao;
import app.model.group.AnnouncementDialogData;

import java.util.Collection;

public abstract class SimpleStore {

    private final GroupAnnouncementDao remote;

    protected SimpleStore(GroupAnnouncementDao remote) {
        this.remote = remote;
    }

    private GroupAnnouncementDao getRemote() {
        return remote;
    }

    public void removeEntry(long userId, long id) {
        // Deletes every entry under the rid.
        getRemote().deleteByRid(userId, id);
    }

    public AnnouncementDialogData getEntry(long userId, long id) {
        return getRemote().queryByRid(userId, id);
    }

    public void updateEntry(long userId, long id, long rowId) {
        // Deletes only the entry that matches both the rid and the row id.
        getRemote().deleteByRidAndId(userId, id, rowId);
    }

    public void updateEntries(long userId, Collection<AnnouncementDialogData> entries) {
        // Inserts or replaces all entries in one DAO call.
        getRemote().insertOrReplace(userId, entries);
    }
}
