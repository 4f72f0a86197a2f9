/*
 * Implements the shared bridge operations by forwarding each call, with its arguments unchanged,
 * to one of five stores: a page store, a user store, an event store, a tag store backed by a
 * GroupCursorDao, and the index store declared in StoreBridgeBase. No method here keeps state or
 * adds logic; the dialogist id is always passed as the first argument, and readers hand back
 * whatever the store returns. Subclasses supply the four store accessors, so which instances are
 * used, and any call order they need, comes from those stores.
 */
package app.cache.bridge;

import app.cache.dao.GroupCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorListDao;
import app.chat.message2.ChatMessage;
import app.model.announcement.AnnouncementFull;
import app.model.announcement.AnnouncementWithRange;
import app.model.announcement.AnnouncementWithText;
import app.model.announcement.AnnouncementWithTimes;
import message.content.RemoveReason;

import java.util.List;

/**
 * Bridge that delegates to the underlying stores, using a {@link GroupCursorDao} as tag store.
 */
public abstract class PrimaryStoreBridge extends StoreBridgeBase {

    // --- Writes ---

    public void deleteAnnouncement(long dialogistId, ChatMessage page) {
        // Writes rather than removes: the message goes to the page store's insertRecord, the same
        // store that listPages reads and insertWithMeta deletes from.
        getPageStore().insertRecord(dialogistId, page);
    }

    /**
     * Declared only here, not in StoreBridgeBase, so callers need a PrimaryStoreBridge reference
     * to reach it; it is the user store's only insert path in this class.
     */
    public void insertUrl(long dialogistId, AnnouncementFull url) {
        getUserStore().insert(dialogistId, url);
    }

    /**
     * Removes through the event store's deleteRoom; that store also backs updateTriple,
     * replaceEntry, listEntries and getLongValue.
     */
    @Override
    public void insertId(long dialogistId, long id) {
        getEventStore().deleteRoom(dialogistId, id);
    }

    @Override
    public void insertWithMeta(long dialogistId, String recordId, RemoveReason reason) {
        getPageStore().deleteRecord(dialogistId, recordId, reason);
    }

    /**
     * Tag-store removal uses deleteRoom on the GroupCursorDao, whereas SecondaryStoreBridge maps
     * the same operation to deleteByDialogistUid.
     */
    @Override
    public void insertTimestamp(long dialogistId, long id) {
        getTagStore().deleteRoom(dialogistId, id);
    }

    @Override
    public void insertName(long dialogistId, String recordId) {
        getUserStore().deleteByUuid(dialogistId, recordId);
    }

    @Override
    public void updateTriple(long dialogistId, long id, long timestamp) {
        getEventStore().incrementSendTimes(dialogistId, id, timestamp);
    }

    @Override
    public void updateWithMeta(long dialogistId, String recordId, RemoveReason reason) {
        getPageStore().incrementSendTimes(dialogistId, recordId, reason);
    }

    @Override
    public void updateTimestampTriple(long dialogistId, long id, long timestamp) {
        getTagStore().incrementSendTimes(dialogistId, id, timestamp);
    }

    @Override
    public void updateName(long dialogistId, String recordId) {
        getUserStore().incrementSendTimes(dialogistId, recordId);
    }

    /**
     * Goes to the index store from StoreBridgeBase, so it updates the rows that replaceRecord
     * writes and listRecords and findLongValue read.
     */
    @Override
    public void insertTriple(long dialogistId, long id, long timestamp) {
        getIndexStore().incrementSendTimes(dialogistId, id, timestamp);
    }

    @Override
    public void replaceRecord(long dialogistId, AnnouncementWithTimes item) {
        getIndexStore().insertRecord(dialogistId, item);
    }

    @Override
    public void replaceEntry(long dialogistId, AnnouncementWithRange item) {
        getEventStore().insertRecord(dialogistId, item);
    }

    /**
     * Uses the GroupCursorDao's insertRecord; SecondaryStoreBridge uses insertOrReplace on its tag
     * store.
     */
    @Override
    public void replaceId(long dialogistId, AnnouncementWithText item) {
        getTagStore().insertRecord(dialogistId, item);
    }

    // --- Reads ---

    @Override
    public List<AnnouncementWithTimes> listRecords(long dialogistId) {
        return getIndexStore().queryAll(dialogistId);
    }

    @Override
    public List<ChatMessage> listPages(long dialogistId) {
        return getPageStore().queryAll(dialogistId);
    }

    @Override
    public List<AnnouncementWithText> listIds(long dialogistId) {
        return getTagStore().queryAll(dialogistId);
    }

    @Override
    public List<AnnouncementFull> listRecordsByTag(long dialogistId) {
        return getUserStore().queryAll(dialogistId);
    }

    /**
     * Has no override marker because StoreBridgeBase declares no such reader; like insertUrl, it
     * is only reachable through this class's type.
     */
    public List<AnnouncementWithRange> listEntries(long dialogistId) {
        return getEventStore().queryAll(dialogistId);
    }

    @Override
    public long findLongValue(long dialogistId, long id) {
        return getIndexStore().queryCursor(dialogistId, id);
    }

    @Override
    public long getLongValue(long dialogistId, long id) {
        return getEventStore().queryCursor(dialogistId, id);
    }

    /**
     * Returns the tag store's queryCursor result for the dialogist and id as is, with no default
     * applied here.
     */
    @Override
    public long getTimestamp(long dialogistId, long id) {
        return getTagStore().queryCursor(dialogistId, id);
    }

    // --- Protected accessors to all underlying stores ---

    protected abstract RemoveRecordDao getPageStore();

    protected abstract PendingSendDao getUserStore();

    protected abstract RoomCursorListDao getEventStore();

    /**
     * Each tag-store method calls this accessor again instead of keeping the result, so a subclass
     * may return a different instance per call.
     */
    protected abstract GroupCursorDao getTagStore();
}
