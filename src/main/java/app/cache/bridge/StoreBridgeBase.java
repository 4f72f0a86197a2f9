/*
 * Declares the writer and reader operations that both store bridges implement, so a caller can
 * hold a StoreBridgeBase without knowing which tag store sits behind it. Every operation except
 * updateTimestamp is abstract, and the index store is the only accessor declared here, with
 * updateTimestamp built on it.
 */
package app.cache.bridge;

import app.cache.dao.RoomCursorDao;
import app.chat.message2.ChatMessage;
import app.model.announcement.AnnouncementFull;
import app.model.announcement.AnnouncementWithRange;
import app.model.announcement.AnnouncementWithText;
import app.model.announcement.AnnouncementWithTimes;
import message.content.RemoveReason;

import java.util.List;

/**
 * Base bridge declaring the operations shared by the store bridges.
 */
public abstract class StoreBridgeBase {

    // --- Writers ---

    public abstract void insertId(long dialogistId, long id);

    public abstract void insertWithMeta(long dialogistId, String recordId, RemoveReason reason);

    public abstract void insertTimestamp(long dialogistId, long id);

    public abstract void insertName(long dialogistId, String recordId);

    public abstract void updateTriple(long dialogistId, long id, long timestamp);

    public abstract void updateWithMeta(long dialogistId, String recordId, RemoveReason reason);

    public abstract void updateTimestampTriple(long dialogistId, long id, long timestamp);

    public abstract void updateName(long dialogistId, String recordId);

    /**
     * Both bridges route this to the index store's incrementSendTimes rather than to a
     * subclass-only store.
     */
    public abstract void insertTriple(long dialogistId, long id, long timestamp);

    public abstract void replaceRecord(long dialogistId, AnnouncementWithTimes item);

    public abstract void replaceEntry(long dialogistId, AnnouncementWithRange item);

    public abstract void replaceId(long dialogistId, AnnouncementWithText item);

    // --- Readers ---

    public abstract List<AnnouncementWithTimes> listRecords(long dialogistId);

    public abstract List<ChatMessage> listPages(long dialogistId);

    public abstract List<AnnouncementWithText> listIds(long dialogistId);

    public abstract List<AnnouncementFull> listRecordsByTag(long dialogistId);

    /**
     * Each of these three long readers returns a queryCursor result; both bridges map them to the
     * index, event and tag store in that order.
     */
    public abstract long findLongValue(long dialogistId, long id);

    public abstract long getLongValue(long dialogistId, long id);

    public abstract long getTimestamp(long dialogistId, long id);

    // --- Protected accessor to the index store ---

    protected abstract RoomCursorDao getIndexStore();

    /**
     * Concrete and shared: removes through the index store's deleteRoom with version as the second
     * argument, and neither bridge overrides it.
     */
    public void updateTimestamp(long dialogistId, long version) {
        getIndexStore().deleteRoom(dialogistId, version);
    }
}
