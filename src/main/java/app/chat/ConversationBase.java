/*
 * Keeps per-conversation removal and read-state records in a keyed backend, where each read and
 * write is scoped by the value of getDuration(). Subclasses choose the backend through
 * getPrimaryBackend() and the ChatType through getStoreBackend(). The public entry points unpack a
 * task or request payload and forward its fields to the backend. Several of these writes happen
 * only when the incoming value beats the one already stored, so stale input is ignored. sendRecord
 * and sendFileRecord instead route by a ChatType argument to the group or private store
 * singletons, whichever subclass calls them.
 */
package app.chat;

import app.cache.bridge.StoreBridgeBase;
import app.cache.entry.mapper.ActionEntryListMapper;
import app.cache.entry.mapper.FileEntryListMapper;
import app.cache.entry.mapper.PageEntryListMapper;
import app.cache.entry.mapper.ShareEntryListMapper;
import app.cache.strings2.AbstractKeyedStore;
import app.chat.message2.ChatMessage;
import app.chat.type.ChatType;
import app.data.SecondaryTableStore;
import app.data.TableStore;
import app.dialog.task.DialogFrameTask;
import app.media.task.IcfTask;
import app.media.task.MrcfTask;
import app.media.task.ClhTask;
import app.model.announcement.AnnouncementFull;
import app.model.announcement.AnnouncementWithRange;
import app.model.announcement.AnnouncementWithText;
import app.model.mapping.IndexedItemFactory;
import app.model.message.media.FileMessage;
import app.model.message.media.ShareMessage;
import app.model.message.media.StickerMessage;
import app.model.message.media.removal.RemovalEventBase;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SelfRemovalEvent;
import app.model.message3.Versioned;
import app.request3.AbstractDataRequest;
import app.request3.AbstractRequest;
import chat.conversation.kind.ConversationUpdate;
import message.content.RemoveReason;

import java.util.List;

public abstract class ConversationBase extends AbstractKeyedStore {
    /**
     * Used only by sendRecord and sendFileRecord, so a GROUP_CHAT record lands in this store even
     * when the caller is the private subclass.
     */
    private TableStore getGroupStore() {
        return TableStore.getInstance();
    }

    private SecondaryTableStore getPrivateStore() {
        return SecondaryTableStore.getInstance();
    }

    /**
     * Writes only when endTime is strictly greater than the value stored for startTime: with 100
     * stored, an endTime of 100 is skipped and 101 replaces the entry.
     */
    private void insertDeleteMarker(long startTime, long endTime, int type) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        if (endTime > bridge.getLongValue(duration, startTime)) {
            bridge.replaceEntry(duration, new AnnouncementWithRange(type, startTime, endTime));
        }
    }

    /**
     * The sticker's width becomes the id and its sticker value the sequence; clearSeenA is not
     * final, so a subclass may change this guard.
     */
    public final void clearReadUpToA(ClhTask task) {
        StickerMessage message = task.getPayload();
        clearSeenA(message.getWidth(), message.getSticker());
    }

    public final void clearReadUpToB(IcfTask task) {
        FileMessage message = task.getPayload();
        clearSeenB(message.getSize(), message.getDuration());
    }

    /**
     * Unlike the A and B variants this clear has no ordering check and always writes.
     */
    public final void clearReadUpToC(MrcfTask task) {
        ShareMessage message = task.getPayload();
        clearByKey(message.getLabel());
    }

    /**
     * Identical to clearMessagesByKeyG apart from the request type; both write unconditionally
     * with the request's removal reason.
     */
    public final void clearMessagesByKeyB(AbstractRequest request) {
        String conversationId = request.getRequest().getConversationId();
        RemoveReason reason = request.getRequest().getRemovalType();
        getPrimaryBackend().insertWithMeta(getDuration(), conversationId, reason);
    }

    public final void clearMessagesByKeyG(AbstractDataRequest request) {
        String conversationId = request.getRequest().getConversationId();
        RemoveReason reason = request.getRequest().getRemovalType();
        getPrimaryBackend().insertWithMeta(getDuration(), conversationId, reason);
    }

    public abstract void clearRecordsByGroup(DialogFrameTask task);

    /**
     * Uses >=, so an equal sequence still writes: with 5 stored, a sequence of 5 updates and 4 is
     * ignored.
     */
    public void clearSeenA(long id, long sequence) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        if (sequence >= bridge.findLongValue(duration, id)) {
            bridge.updateTimestamp(duration, id);
        }
    }

    /**
     * Same guard as clearSeenA, but it reads through getLongValue and writes through insertId.
     */
    public final void clearSeenB(long id, long sequence) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        if (sequence >= bridge.getLongValue(duration, id)) {
            bridge.insertId(duration, id);
        }
    }

    /**
     * Called by the group subclass's clearRecordsByGroup; the private subclass repeats this check
     * inline.
     */
    public final void clearSeenTimestamp(long id, long sequence) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        if (sequence >= bridge.getTimestamp(duration, id)) {
            bridge.insertTimestamp(duration, id);
        }
    }

    public final void clearByKey(String key) {
        getPrimaryBackend().insertName(getDuration(), key);
    }

    /**
     * The ChatType passed to every record mapper below, so the mapped entries are tagged with the
     * subclass's chat kind.
     */
    protected abstract ChatType getStoreBackend();

    /**
     * Each getter lists raw entries from the primary backend for the current duration and has the
     * matching mapper turn them into versioned models.
     */
    public List<Versioned<RemovalEventBase>> getGroupRecords() {
        long duration = getDuration();
        return ActionEntryListMapper.mapActionEntries(duration, getStoreBackend(), getPrimaryBackend().listPages(duration));
    }

    public List<Versioned<StickerMessage>> getTextRecords() {
        return PageEntryListMapper.mapPageEntries(getDuration(), getStoreBackend(), getPrimaryBackend().listRecords(getDuration()));
    }

    public List<Versioned<ConversationUpdate>> getImageRecords() {
        return FileEntryListMapper.mapFolderEntries(getDuration(), getStoreBackend(), getPrimaryBackend().listIds(getDuration()));
    }

    public List<Versioned<ShareMessage>> getFileRecords() {
        return ShareEntryListMapper.mapLinkEntries(getDuration(), getStoreBackend(), getPrimaryBackend().listRecordsByTag(getDuration()));
    }

    protected abstract StoreBridgeBase getPrimaryBackend();

    /**
     * The markDeleted family writes unconditionally, with none of the ordering checks used by the
     * clear and insert methods.
     */
    public final void markDeleted(DialogFrameTask task) {
        ConversationUpdate message = task.getPayload();
        long startSequence = message.getStartSequence();
        long endSequence = message.getEndSequence();
        getPrimaryBackend().updateTimestampTriple(getDuration(), startSequence, endSequence);
    }

    public final void markDeletedA(ClhTask task) {
        StickerMessage message = task.getPayload();
        long width = message.getWidth();
        long sticker = message.getSticker();
        getPrimaryBackend().insertTriple(getDuration(), width, sticker);
    }

    public final void markDeletedB(IcfTask task) {
        FileMessage message = task.getPayload();
        long size = message.getSize();
        long mediaDuration = message.getDuration();
        getPrimaryBackend().updateTriple(getDuration(), size, mediaDuration);
    }

    public final void markDeletedC(MrcfTask task) {
        String label = task.getPayload().getLabel();
        getPrimaryBackend().updateName(getDuration(), label);
    }

    public final void markDeletedByKey(AbstractRequest request) {
        SelfRemovalEvent message = request.getRequest();
        String conversationId = message.getConversationId();
        RemoveReason reason = message.getRemovalType();
        getPrimaryBackend().updateWithMeta(getDuration(), conversationId, reason);
    }

    public final void markDeletedByGroup(AbstractDataRequest request) {
        RevokeEvent message = request.getRequest();
        String conversationId = message.getConversationId();
        RemoveReason reason = message.getRemovalType();
        getPrimaryBackend().updateWithMeta(getDuration(), conversationId, reason);
    }

    /**
     * The update's start sequence is passed as pageId and its end sequence as timestamp, so
     * sendTextRecord's guard compares end sequences.
     */
    public final void insertTextRecord(DialogFrameTask task, int type) {
        ConversationUpdate message = task.getPayload();
        sendTextRecord(message.getStartSequence(), message.getEndSequence(), message.getPayload(), type);
    }

    /**
     * Strict > guard: a sticker value equal to the stored one is dropped.
     */
    public final void insertImageRecord(ClhTask task, int type) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        StickerMessage message = task.getPayload();
        long lastValue = bridge.findLongValue(duration, message.getWidth());
        if (message.getSticker() > lastValue) {
            bridge.replaceRecord(duration, IndexedItemFactory.create(message, type));
        }
    }

    /**
     * The file's size is used as startTime and its duration as endTime for the range guard in
     * insertDeleteMarker.
     */
    public final void insertVoiceRecord(IcfTask task, int type) {
        FileMessage message = task.getPayload();
        insertDeleteMarker(message.getSize(), message.getDuration(), type);
    }

    public final void insertFileRecord(MrcfTask task, int type) {
        ShareMessage message = task.getPayload();
        sendFileRecord(message.getCategory(), message.getCount(), message.getLabel(), message.getStartTime(), message.getEndTime(), type);
    }

    public final void insertKeyedRecord(AbstractRequest request, int type) {
        SelfRemovalEvent message = request.getRequest();
        sendRecord(message.getType(), message.getEventTime(), message.getConversationId(), message.getSequence(), message.getRemovalType(), type);
    }

    /**
     * Not final, unlike insertKeyedRecord, so a subclass may override how revoke events are
     * recorded.
     */
    public void insertGroupRecord(AbstractDataRequest request, int type) {
        RevokeEvent message = request.getRequest();
        sendRecord(message.getType(), message.getEventTime(), message.getConversationId(), message.getSequence(), message.getRemovalType(), type);
    }

    /**
     * A ChatType other than GROUP_CHAT or PRIVATE_CHAT drops the message silently; a null chatType
     * throws NullPointerException when the switch evaluates it.
     */
    public final void sendRecord(ChatType chatType, long senderUid, String conversationId, long timestamp, RemoveReason removalType, int type) {
        long duration = getDuration();
        ChatMessage message = new ChatMessage(type, senderUid, conversationId, timestamp, removalType);
        switch (chatType) {
            case GROUP_CHAT:
                getGroupStore().deleteAnnouncement(duration, message);
                break;
            case PRIVATE_CHAT:
                getPrivateStore().deleteAnnouncement(duration, message);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the entry only when timestamp is strictly newer than the one stored for pageId.
     */
    public final void sendTextRecord(long pageId, long timestamp, String pageUrl, int type) {
        long duration = getDuration();
        StoreBridgeBase bridge = getPrimaryBackend();
        if (timestamp > bridge.getTimestamp(duration, pageId)) {
            bridge.replaceId(duration, new AnnouncementWithText(type, pageUrl, timestamp, pageId));
        }
    }

    /**
     * Routes the same way as sendRecord, with no ordering check before the insert.
     */
    public final void sendFileRecord(ChatType chatType, long fileCategory, String shareId, long startTime, long deadline, int type) {
        long duration = getDuration();
        AnnouncementFull msg = new AnnouncementFull(type, fileCategory, startTime, shareId, deadline);
        switch (chatType) {
            case GROUP_CHAT:
                getGroupStore().insertUrl(duration, msg);
                break;
            case PRIVATE_CHAT:
                getPrivateStore().insertUrl(duration, msg);
                break;
            default:
                break;
        }
    }
}
