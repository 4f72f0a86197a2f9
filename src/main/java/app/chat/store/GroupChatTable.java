/*
 * Groups the per-group chat stores: a message DAO, caches for room backgrounds, drafts, bot
 * keyboards and several message cursors, and a table plus a set for member read cursors. Each
 * store is created while fields initialize, from getDatabase() and BaseTable's fixed "melnorix"
 * name, with its own key string as the third argument. The class is abstract and exposes the
 * stores only through getters, so callers read and write through the returned objects.
 */
package app.chat.store;

import app.cache.groupchat.GroupChatMessageDao;
import app.cache.db.CompositeLongMapTable;
import app.cache.db.IntegerMapCache;
import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.cache.db.StringMapCache;

public abstract class GroupChatTable extends BaseTable {
    /**
     * Fields initialize in declaration order after the BaseTable constructor returns, so
     * getDatabase() must already return a usable database by then; this message DAO is the only
     * field here built without a key string.
     */
    private final GroupChatMessageDao groupChatKey = new GroupChatMessageDao(getDatabase(), getTableName());
    private final StringMapCache roomBackground = new StringMapCache(getDatabase(), getTableName(), "group_chat_room_background");
    private final LongMapCache clearCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_clear_cursor");
    private final StringMapCache draft = new StringMapCache(getDatabase(), getTableName(), "group_chat_draft");
    private final LongMapCache firstReceivedMessageCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_first_received_message_cursor");
    /**
     * Its key, "group_chatting_user", lacks the "group_chat_" prefix most neighbouring keys use,
     * so search for the full string rather than the prefix.
     */
    private final LongMapCache chattingUser = new LongMapCache(getDatabase(), getTableName(), "group_chatting_user");
    private final LongMapCache lastReceivedMessageCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_last_received_message_cursor");
    private final LongMapCache lastVibrateRequestMessageCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_last_vibrate_request_message_cursor");
    /**
     * This is the only CompositeLongMapTable in the class; its companion set on the next line is
     * stored under the key "member_read_cursor_initialized_group".
     */
    private final CompositeLongMapTable memberMessageReadCursor = new CompositeLongMapTable(getDatabase(), getTableName(), "group_member_message_read_cursor");
    private final LongSetTable memberReadCursorInitialized = new LongSetTable(getDatabase(), getTableName(), "member_read_cursor_initialized_group");
    private final LongMapCache oppositeReadCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_opposite_read_cursor");
    private final LongMapCache readCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_read_cursor");
    private final LongMapCache serverConfirmedReadCursor = new LongMapCache(getDatabase(), getTableName(), "group_chat_server_confirmed_read_cursor");
    /**
     * This IntegerMapCache is the only int-valued store here; every cursor field around it is a
     * LongMapCache.
     */
    private final IntegerMapCache unreceivedUnreadMessageCount = new IntegerMapCache(getDatabase(), getTableName(), "group_chat_unreceived_unread_message_count");
    private final StringMapCache botKeyboard = new StringMapCache(getDatabase(), getTableName(), "group_chat_bot_keyboard");

    public final StringMapCache getRoomBackground() {
        return roomBackground;
    }

    /**
     * Unlike every other getter in this class, it is not final, so a subclass may override it.
     */
    public StringMapCache getBotKeyboard() {
        return botKeyboard;
    }

    public final LongMapCache getChattingUser() {
        return chattingUser;
    }

    public final LongMapCache getClearCursor() {
        return clearCursor;
    }

    public final StringMapCache getDraft() {
        return draft;
    }

    public final LongMapCache getFirstReceivedMessageCursor() {
        return firstReceivedMessageCursor;
    }

    public final GroupChatMessageDao getGroupChatKey() {
        return groupChatKey;
    }

    public final LongMapCache getLastReceivedMessageCursor() {
        return lastReceivedMessageCursor;
    }

    public final LongMapCache getLastVibrateRequestMessageCursor() {
        return lastVibrateRequestMessageCursor;
    }

    public final CompositeLongMapTable getMemberMessageReadCursor() {
        return memberMessageReadCursor;
    }

    public final LongSetTable getMemberReadCursorInitialized() {
        return memberReadCursorInitialized;
    }

    public final LongMapCache getOppositeReadCursor() {
        return oppositeReadCursor;
    }

    public final LongMapCache getReadCursor() {
        return readCursor;
    }

    public final IntegerMapCache getUnreceivedUnreadMessageCount() {
        return unreceivedUnreadMessageCount;
    }
}
