/*
 * Provides one shared instance holding three group-chat search stores. All three use the same
 * database and BaseTable's "melnorix" table name, and each has its own key string as the third
 * argument. The instance is built lazily on the first getInstance() call.
 */
package app.chat.store;

import app.cache.dao.ContactSearchDao;
import app.cache.dao.FtsContentDao;
import app.cache.db.CompositeLongMapTable;

public final class GroupChatSearchTable extends BaseTable {
    private final ContactSearchDao contactCardMessageSearch = new ContactSearchDao(getDatabase(), getTableName(), "fts_group_chat_contact_card_message");
    private final CompositeLongMapTable userCardMessageIndex = new CompositeLongMapTable(getDatabase(), getTableName(), "group_chat_user_card_message_index");
    private final FtsContentDao textMessageSearch = new FtsContentDao(getDatabase(), getTableName(), "fts_group_chat_text_message");

    /**
     * The first call loads InstanceHolder, and JVM class initialization runs the private
     * constructor exactly once, even with concurrent callers.
     */
    public static GroupChatSearchTable getInstance() {
        return InstanceHolder.instance;
    }

    public final ContactSearchDao getContactCardMessageSearch() {
        return contactCardMessageSearch;
    }

    public final FtsContentDao getTextMessageSearch() {
        return textMessageSearch;
    }

    public final CompositeLongMapTable getUserCardMessageIndex() {
        return userCardMessageIndex;
    }

    private GroupChatSearchTable() {
    }

    private static class InstanceHolder {
        private static final GroupChatSearchTable instance = new GroupChatSearchTable();
    }
}
