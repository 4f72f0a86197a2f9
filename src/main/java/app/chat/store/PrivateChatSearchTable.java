/*
 * Mirrors the group-chat search table for private chats. One lazily built instance holds three
 * search stores on the shared "melnorix" table, separated by key strings that contain
 * "private_chat".
 */
package app.chat.store;

import app.cache.dao.ContactSearchDao;
import app.cache.dao.FtsContentDao;
import app.cache.db.CompositeLongMapTable;

public final class PrivateChatSearchTable extends BaseTable {
    private final ContactSearchDao contactCardMessageSearch = new ContactSearchDao(getDatabase(), getTableName(), "fts_private_chat_contact_card_message");
    private final CompositeLongMapTable userCardMessageIndex = new CompositeLongMapTable(getDatabase(), getTableName(), "private_chat_user_card_message_index");
    private final FtsContentDao textMessageSearch = new FtsContentDao(getDatabase(), getTableName(), "fts_private_chat_text_message");

    public static PrivateChatSearchTable getInstance() {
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

    private PrivateChatSearchTable() {
    }

    /**
     * This holder is public, unlike the group-chat one, but its field stays private, so other
     * classes still reach the instance only through getInstance(); it is created once when this
     * holder class is initialized.
     */
    public static class InstanceHolder {
        private static final PrivateChatSearchTable instance = new PrivateChatSearchTable();
    }
}
