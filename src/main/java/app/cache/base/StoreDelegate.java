/*
 * Binds the group-chat side of the shared delegate operations and adds group-message operations
 * that pass a conversation id and a cursor, uuid or map straight to the DAO. Status writes go
 * through either updateMessageState, which sets status, cursor, timestamp and a trailing value
 * together, or updateStatusByUuid, which sets the status alone. The meta table, counter,
 * listEntries, listItems and reset are not bound here, so the class stays abstract.
 */
package app.cache.base;

import app.cache.db.LongMapCache;
import app.cache.db.StringMapCache;
import app.cache.groupchat.GroupChatMessageDao;
import app.model.message.MessageModel;
import im.chat.event.RecallEvent;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group-chat side. Every call goes to the group message DAO or to the group queue, transport and
 * client caches from getRegistryAccessor().
 */
public abstract class StoreDelegate extends MiddleDelegate {
    /**
     * Despite the name, this deletes the message row matched by uuid; startTime is the DAO's
     * second key.
     */
    public final void setString(long chatId, long startTime, String eventUuid) {
        getStore().deleteByUuid(chatId, startTime, eventUuid);
    }

    /**
     * Deletes rows according to a map of cursors for this chat.
     */
    public final void setLongMap(long chatId, Map<Long, Long> updates) {
        getStore().deleteByCursorMap(chatId, updates);
    }
    protected final LongMapCache getClient() {
        return getRegistryAccessor().getChecksum();
    }
    /**
     * Lookups by cursor, by uuid or by a set of cursors, all scoped to the (chatId, otherId)
     * conversation.
     */
    public final Optional<RecallEvent> findFirst(long chatId, long otherId, long cursor) {
        return getStore().findByCursor(chatId, otherId, cursor);
    }
    public final Optional<RecallEvent> findByName(long chatId, long otherId, String eventUuid) {
        return getStore().findByUuid(chatId, otherId, eventUuid);
    }
    public final Map<Long, RecallEvent> findAll(long chatId, long otherId, Set<Long> cursors) {
        return getStore().findByCursors(chatId, otherId, cursors);
    }
    @Override
    protected final GroupChatMessageDao getStore() {
        return getRegistryAccessor().getCursor();
    }
    public final long countLong(long chatId, long otherId, String eventUuid) {
        return getStore().getTimestampByUuid(chatId, otherId, eventUuid);
    }
    public final List<RecallEvent> listLimited(long chatId, long otherId, long cursor, int limit) {
        return getStore().listAfterCursorLimit(chatId, otherId, cursor, limit);
    }

    public final List<RecallEvent> listRecent(long chatId, long otherId, long cursor, int limit) {
        return getStore().listBeforeCursor(chatId, otherId, cursor, limit);
    }
    public final Set<Long> findIds(long chatId, long otherId, Set<Long> cursors) {
        return getStore().findCursorsByUserIds(chatId, otherId, cursors);
    }


    public final boolean exists(long chatId, long otherId, long cursor) {
        return getStore().hasCursor(chatId, otherId, cursor);
    }
    public final boolean existsByName(long chatId, long otherId, String eventUuid) {
        return getStore().hasUuid(chatId, otherId, eventUuid);
    }
    public final void markDeletedByUuid(long chatId, long otherId, String eventUuid) {
        getStore().markDeletedByUuid(chatId, otherId, eventUuid);
    }
    /**
     * Soft-deletes the conversation's rows before cursor.
     */
    public final void updateLong(long chatId, long otherId, long cursor) {
        getStore().markDeletedBeforeCursor(chatId, otherId, cursor);
    }


    /**
     * Marks rows that are still SERVER_RECEIVED as read for this chat and startTime.
     */
    public final void removeEntry(long chatId, long startTime) {
        getStore().markServerReceivedAsRead(chatId, startTime);
    }
    /**
     * Sets FAILED with a trailing value of -1L. Its arguments go to updateMessageState in the
     * order (eventUuid, timestamp, cursor), while the protected wrapper below forwards (eventUuid,
     * cursor, timestamp).
     */
    public final void markFailed(long chatId, long otherId, String eventUuid, long timestamp, long cursor) {
        getStore().updateMessageState(chatId, otherId, eventUuid, timestamp, cursor, MessageModel.Status.FAILED, -1L);
    }

    public final void markReceived(long chatId, long otherId, String eventUuid) {
        getStore().updateStatusByUuid(chatId, otherId, eventUuid, MessageModel.Status.SERVER_RECEIVED);
    }
    protected final void updateMessageState(long chatId, long otherId, String eventUuid, long cursor, long timestamp, MessageModel.Status status, Long value) {
        getStore().updateMessageState(chatId, otherId, eventUuid, cursor, timestamp, status, value);
    }
    protected final void setStatusOnly(long chatId, long otherId, String eventUuid, MessageModel.Status status) {
        getStore().updateStatusByUuid(chatId, otherId, eventUuid, status);
    }
    /**
     * Marks rows read up to cursor in the given direction only.
     */
    public final void setTyped(long chatId, long otherId, long cursor, MessageModel.Direction direction) {
        getStore().markReadUpTo(chatId, otherId, cursor, direction);
    }

    public final void setStatusMap(long chatId, Map<Long, Long> updates, MessageModel.Direction direction) {
        getStore().markReadByCursors(chatId, updates, direction);
    }


    /**
     * Inserts messages for several conversations in one call, keyed by conversation id.
     */
    public final void setListMap(long chatId, Map<Long, List<RecallEvent>> data) {
        getStore().insertMessagesByConversation(chatId, data);
    }


    public final void setItem(long chatId, long otherId, RecallEvent model) {
        getStore().replaceMessage(chatId, otherId, model);
    }


    public final void setStrings(long chatId, long otherId, String eventUuid, String data) {
        getStore().updateContent(chatId, otherId, eventUuid, data);
    }

    public final void setList(long chatId, long otherId, List<RecallEvent> messages) {
        getStore().replaceMessages(chatId, otherId, messages);
    }
    /**
     * Group queue and transport come from the registry's trailer and header caches.
     */
    @Override
    protected final StringMapCache getQueue() {
        return getRegistryAccessor().getTrailer();
    }
    @Override
    protected final StringMapCache getTransport() {
        return getRegistryAccessor().getHeader();
    }






}
