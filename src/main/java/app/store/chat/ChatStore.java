/*
 * Single store for group chat data that bundles several DAOs and tables over the same database and
 * base table name. Most are told apart by a fixed name string, such as the entries named for
 * outgoing read, remove, ignore-unread and clear packets, shared media and files, and group links.
 * The GroupChatDao cursor takes no name. All are created once with the instance and returned by
 * plain getters, so callers share the same objects.
 */
package app.store.chat;

import app.cache.dao.GroupCursorDao;
import app.cache.dao.PendingSendDao;
import app.cache.dao.RemoveRecordDao;
import app.cache.dao.RoomCursorDao;
import app.cache.dao.RoomCursorListDao;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.GroupChatDao;
import app.cache.db.CompositeStringTable;
import app.chat.store.GroupChatTable;
import app.db.dao.LinkDao;

public final class ChatStore extends GroupChatTable {
    /**
     * The holder class is initialized on the first call, so the store and all its tables are built
     * then, and each later call returns that same instance.
     */
    public static ChatStore getInstance() {
        return InstanceHolder.instance;
    }

    private ChatStore() {
        // Prevent outside initialization
    }

    /**
     * Field initializers run after the superclass constructor, so getDatabase and getTableName
     * already return the base table's values here.
     */
    private final GroupCursorDao conversationReadPacket =
            new GroupCursorDao(getDatabase(), getTableName(), "sending_set_group_chat_convo_read_packet");

    private final PendingSendDao messageReadPacket =
            new PendingSendDao(getDatabase(), getTableName(), "sending_set_group_chat_message_read_packet");

    private final CompositeStringTable sharedMedia =
            new CompositeStringTable(getDatabase(), getTableName(), "group_chat_shared_media");

    private final CompositeStringTable sharedFile =
            new CompositeStringTable(getDatabase(), getTableName(), "group_chat_shared_file");

    private final LinkDao groupLink =
            new LinkDao(getDatabase(), getTableName(), "group_chat_link");

    private final RemoveRecordDao removeMessagePacket =
            new RemoveRecordDao(getDatabase(), getTableName(), "sending_remove_group_chat_message_packet");

    private final RoomCursorListDao ignoreUnreadPacket =
            new RoomCursorListDao(getDatabase(), getTableName(), "sending_ignore_unread_group_chat_messages_packet");

    private final RoomCursorDao clearMessagesPacket =
            new RoomCursorDao(getDatabase(), getTableName(), "sending_clear_group_chat_messages_packet");

    /**
     * Unlike the other fields, this one gets no name string and is bound only to the database and
     * table name.
     */
    private final GroupChatDao cursor =
            new GroupChatDao(getDatabase(), getTableName());

    private final RoomCursorTable selfDestructSystemMessageCursor =
            new RoomCursorTable(getDatabase(), getTableName(), "group_chat_message_self_destruct_system_message_cursor");

    public PendingSendDao getMessageReadPacket() {
        return messageReadPacket;
    }

    public CompositeStringTable getSharedFile() {
        return sharedFile;
    }

    public LinkDao getGroupLink() {
        return groupLink;
    }

    public CompositeStringTable getSharedMedia() {
        return sharedMedia;
    }

    public GroupChatDao getCursor() {
        return cursor;
    }

    public RoomCursorTable getSelfDestructSystemMessageCursor() {
        return selfDestructSystemMessageCursor;
    }

    public RoomCursorDao getClearMessagesPacket() {
        return clearMessagesPacket;
    }

    public RoomCursorListDao getIgnoreUnreadPacket() {
        return ignoreUnreadPacket;
    }

    public RemoveRecordDao getRemoveMessagePacket() {
        return removeMessagePacket;
    }

    public GroupCursorDao getConversationReadPacket() {
        return conversationReadPacket;
    }

    /**
     * Holding the instance in a nested class delays construction until getInstance first touches
     * it.
     */
    private static class InstanceHolder {
        private static final ChatStore instance = new ChatStore();
    }
}
