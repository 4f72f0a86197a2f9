/*
 * Single store exposing one ContactDao, created from the ContactTable database and table name.
 */
package app.store.chat;

import app.chat.store.ContactTable;
import app.db.dao.ContactDao;

public final class MessageStore extends ContactTable {

    private final ContactDao groupSetting =
            new ContactDao(getDatabase(), getTableName());

    private MessageStore() {
        // Prevent outside initialization
    }

    /**
     * The holder defers creation until this first call, and each call then returns the same store.
     */
    public static MessageStore getInstance() {
        return InstanceHolder.instance;
    }

    public ContactDao getGroupSetting() {
        return groupSetting;
    }

    private static class InstanceHolder {
        private static final MessageStore instance = new MessageStore();
    }
}
