/*
 * Implements the same forwarding bridge as PrimaryStoreBridge, passing each call straight to a
 * page, user, event, tag or index store, but its tag store is a DialogistCursorDao. That choice
 * changes only the tag-store paths: removal calls deleteByDialogistUid and writes call
 * insertOrReplace, while the page, user, event and index paths match the other bridge call for
 * call. No state is held here, and results come back exactly as the stores return them. Subclasses
 * decide which concrete stores are used by implementing the four accessors.
 */
package app.cache.bridge;

import app.cache.dao.DialogistCursorDao;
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
 * Bridge that delegates to the underlying stores, using a {@link DialogistCursorDao} as tag store.
 */
public abstract class SecondaryStoreBridge extends StoreBridgeBase {

    // --- Writes ---

    public void deleteAnnouncement(long dialogistId, ChatMessage page) {
        // Stores the message through the page store's insertRecord; the same page store later
        // serves listPages, insertWithMeta and updateWithMeta.
        getPageStore().insertRecord(dialogistId, page);
    }

    /**
     * Not part of StoreBridgeBase, so it is only callable on a SecondaryStoreBridge reference; the
     * value goes to the user store's insert.
     */
    public void insertUrl(long recipientId, AnnouncementFull broadcastUrl) {
        getUserStore().insert(recipientId, broadcastUrl);
    }

    @Override
    public void insertId(long dialogistId, long id) {
        getEventStore().deleteRoom(dialogistId, id);
    }

    @Override
    public void insertWithMeta(long dialogistId, String recordId, RemoveReason reason) {
        getPageStore().deleteRecord(dialogistId, recordId, reason);
    }

    /**
     * Removes from the DialogistCursorDao with deleteByDialogistUid, keyed by dialogist and
     * message id.
     */
    @Override
    public void insertTimestamp(long dialogistId, long messageId) {
        getTagStore().deleteByDialogistUid(dialogistId, messageId);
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

    /**
     * Passes the timestamp to the tag store's incrementSendTimes together with the dialogist and
     * id.
     */
    @Override
    public void updateTimestampTriple(long dialogistId, long id, long timestamp) {
        getTagStore().incrementSendTimes(dialogistId, id, timestamp);
    }

    @Override
    public void updateName(long dialogistId, String recordId) {
        getUserStore().incrementSendTimes(dialogistId, recordId);
    }

    /**
     * Targets the index store inherited from StoreBridgeBase, not the tag store, so it touches the
     * rows that listRecords returns.
     */
    @Override
    public void insertTriple(long dialogistId, long id, long timestamp) {
        getIndexStore().incrementSendTimes(dialogistId, id, timestamp);
    }

    @Override
    public void replaceRecord(long recipientId, AnnouncementWithTimes item) {
        getIndexStore().insertRecord(recipientId, item);
    }

    @Override
    public void replaceEntry(long recipientId, AnnouncementWithRange item) {
        getEventStore().insertRecord(recipientId, item);
    }

    /**
     * Writes with insertOrReplace on the DialogistCursorDao, so what happens to an existing entry
     * is decided by that store.
     */
    @Override
    public void replaceId(long dialogistId, AnnouncementWithText item) {
        getTagStore().insertOrReplace(dialogistId, item);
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
     * Has no override marker because no abstract listEntries exists in StoreBridgeBase; it returns
     * the event store's queryAll result directly.
     */
    public List<AnnouncementWithRange> listEntries(long recipientId) {
        return getEventStore().queryAll(recipientId);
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
     * Returns the DialogistCursorDao's queryCursor value for the dialogist and message id without
     * checking or converting it.
     */
    @Override
    public long getTimestamp(long dialogistId, long messageId) {
        return getTagStore().queryCursor(dialogistId, messageId);
    }

    // --- Protected accessors to all underlying stores ---

    protected abstract RemoveRecordDao getPageStore();

    protected abstract PendingSendDao getUserStore();

    protected abstract RoomCursorListDao getEventStore();

    /**
     * Narrows the tag-store type to DialogistCursorDao, which is what lets the tag-store methods
     * above call deleteByDialogistUid and insertOrReplace.
     */
    protected abstract DialogistCursorDao getTagStore();
}
