/*
 * Gathers the private-chat stores: a message DAO, a self-destruct DAO and cursor table, five
 * "sending_..." packet stores, per-room caches for backgrounds, drafts, bot keyboards and cursors,
 * and shared media and file tables. Each store is built while fields initialize, from
 * getDatabase() and BaseTable's "melnorix" name, plus a key string containing "private_chat" where
 * the constructor takes one. Every store has a public final getter, and callers reach the stores
 * only through those getters.
 */
package app.chat.store;

import app.cache.dao.DialogistCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorDao;
import app.cache.dao.RoomCursorListDao;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.PrivateChatDao;
import app.cache.db.CompositeStringTable;
import app.cache.db.IntegerMapCache;
import app.cache.db.LongMapCache;
import app.cache.db.StringMapCache;
import app.cache.groupchat.PrivateChatMessageDao;

public abstract class PrivateChatTable extends BaseTable {
    /**
     * Fields initialize in declaration order once BaseTable's constructor has returned, so
     * getDatabase() must already return a usable database by then; this DAO and selfDestructKey
     * are built without a key string.
     */
    private final PrivateChatMessageDao privateChatKey = new PrivateChatMessageDao(getDatabase(), getTableName());
    /**
     * The five sending stores each use a different DAO type, and each has its own key string
     * naming its packet kind.
     */
    private final RoomCursorDao sendingClearPacket = new RoomCursorDao(getDatabase(), getTableName(), "sending_clear_private_chat_messages_packet");
    private final RoomCursorListDao sendingIgnoreUnreadPacket = new RoomCursorListDao(getDatabase(), getTableName(), "sending_ignore_unread_private_chat_messages_packet");
    private final RemoveRecordDao sendingRemoveMessagePacket = new RemoveRecordDao(getDatabase(), getTableName(), "sending_remove_private_chat_message_packet");
    private final DialogistCursorDao sendingSetConvoReadPacket = new DialogistCursorDao(getDatabase(), getTableName(), "sending_set_private_chat_convo_read_packet");
    /**
     * Here the key string is the second argument and getTableName() the third, the opposite of the
     * other three-argument constructors in this class; check PendingSendDao's parameter order
     * before changing either one.
     */
    private final PendingSendDao sendingSetMessageReadPacket = new PendingSendDao(getDatabase(), "sending_set_private_chat_message_read_packet", getTableName());
    private final PrivateChatDao selfDestructKey = new PrivateChatDao(getDatabase(), getTableName());
    /**
     * Self-destruct state is split between this cursor table and the selfDestructKey DAO above.
     */
    private final RoomCursorTable selfDestructCursor = new RoomCursorTable(getDatabase(), getTableName(), "private_chat_message_self_destruct_system_message_cursor");
    private final StringMapCache roomBackground = new StringMapCache(getDatabase(), getTableName(), "private_chat_room_background");
    private final StringMapCache room = new StringMapCache(getDatabase(), getTableName(), "private_chat_room");
    /**
     * The seven LongMapCache stores from here to serverConfirmedReadCursor differ only in their
     * key strings, so the cursor you get depends solely on which getter you call.
     */
    private final LongMapCache clearCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_clear_cursor");
    private final StringMapCache draft = new StringMapCache(getDatabase(), getTableName(), "private_chat_draft");
    private final LongMapCache firstReceivedMessageCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_first_received_message_cursor");
    private final LongMapCache lastReceivedMessageCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_last_received_message_cursor");
    private final LongMapCache lastVibrateRequestMessageCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_last_vibrate_request_message_cursor");
    private final LongMapCache oppositeReadCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_opposite_read_cursor");
    private final LongMapCache readCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_read_cursor");
    private final LongMapCache serverConfirmedReadCursor = new LongMapCache(getDatabase(), getTableName(), "private_chat_server_confirmed_read_cursor");
    /**
     * This is the only IntegerMapCache in the class; the cursor stores above all hold long values.
     */
    private final IntegerMapCache unreceivedUnreadMessageCount = new IntegerMapCache(getDatabase(), getTableName(), "private_chat_unreceived_unread_message_count");
    private final StringMapCache botKeyboard = new StringMapCache(getDatabase(), getTableName(), "private_chat_bot_keyboard");
    /**
     * sharedMedia and sharedFile are the two CompositeStringTable stores, separated only by their
     * "private_chat_shared_..." keys.
     */
    private final CompositeStringTable sharedMedia = new CompositeStringTable(getDatabase(), getTableName(), "private_chat_shared_media");
    private final CompositeStringTable sharedFile = new CompositeStringTable(getDatabase(), getTableName(), "private_chat_shared_file");

    /**
     * Each getter returns the field's single instance, created once per table object, so all
     * callers share that object's state rather than receiving separate copies.
     */
    public final StringMapCache getRoomBackground() {
        return roomBackground;
    }

    public final StringMapCache getBotKeyboard() {
        return botKeyboard;
    }

    public final CompositeStringTable getSharedFile() {
        return sharedFile;
    }

    public final CompositeStringTable getSharedMedia() {
        return sharedMedia;
    }

    public final StringMapCache getRoom() {
        return room;
    }

    public final LongMapCache getClearCursor() {
        return clearCursor;
    }

    /**
     * Returns the DAO that was built without a key string; self-destruct cursors come from
     * getSelfDestructCursor instead.
     */
    public final PrivateChatDao getSelfDestructKey() {
        return selfDestructKey;
    }

    public final StringMapCache getDraft() {
        return draft;
    }

    public final LongMapCache getFirstReceivedMessageCursor() {
        return firstReceivedMessageCursor;
    }

    public final LongMapCache getLastReceivedMessageCursor() {
        return lastReceivedMessageCursor;
    }

    public final LongMapCache getLastVibrateRequestMessageCursor() {
        return lastVibrateRequestMessageCursor;
    }

    public final RoomCursorTable getSelfDestructCursor() {
        return selfDestructCursor;
    }

    public final PrivateChatMessageDao getPrivateChatKey() {
        return privateChatKey;
    }

    public final LongMapCache getOppositeReadCursor() {
        return oppositeReadCursor;
    }

    public final LongMapCache getReadCursor() {
        return readCursor;
    }

    public final RoomCursorDao getSendingClearPacket() {
        return sendingClearPacket;
    }

    public final RoomCursorListDao getSendingIgnoreUnreadPacket() {
        return sendingIgnoreUnreadPacket;
    }

    public final RemoveRecordDao getSendingRemoveMessagePacket() {
        return sendingRemoveMessagePacket;
    }

    public final DialogistCursorDao getSendingSetConvoReadPacket() {
        return sendingSetConvoReadPacket;
    }

    public final PendingSendDao getSendingSetMessageReadPacket() {
        return sendingSetMessageReadPacket;
    }

    public final LongMapCache getServerConfirmedReadCursor() {
        return serverConfirmedReadCursor;
    }

    public final IntegerMapCache getUnreceivedUnreadMessageCount() {
        return unreceivedUnreadMessageCount;
    }
}
