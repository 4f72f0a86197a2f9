/*
 * Single store exposing one LinkDao under the name "private_chat_link" over the private chat
 * table's database and table name.
 */
package app.store.chat;

import app.chat.store.PrivateChatTable;
import app.db.dao.LinkDao;

public final class PrivateChatStore extends PrivateChatTable {

    private final LinkDao privateChatLink = new LinkDao(getDatabase(), getTableName(), "private_chat_link");

    /**
     * Created lazily by the holder class on the first call and shared afterwards.
     */
    public static PrivateChatStore getInstance() {
        return InstanceHolder.instance;
    }

    public LinkDao getPrivateChatLink() {
        return privateChatLink;
    }

    private PrivateChatStore() {
        // Prevent outside initialization
    }

    private static class InstanceHolder {
        private static final PrivateChatStore instance = new PrivateChatStore();
    }

}
