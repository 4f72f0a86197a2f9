/*
 * Provides one lazily created instance wrapping a single RoomTimestampDao on the shared "melnorix"
 * table under the key "sticky_conversation".
 */
package app.chat.store;

import app.cache.dao.RoomTimestampDao;

public final class StickyConversationTable extends BaseTable {
    private final RoomTimestampDao stickyConversation = new RoomTimestampDao(getDatabase(), getTableName(), "sticky_conversation");

    /**
     * JVM class initialization of InstanceHolder runs the constructor once, on the first call.
     */
    public static StickyConversationTable getInstance() {
        return InstanceHolder.instance;
    }

    public final RoomTimestampDao getStickyConversation() {
        return stickyConversation;
    }

    private StickyConversationTable() {
    }

    private static class InstanceHolder {
        private static final StickyConversationTable instance = new StickyConversationTable();
    }
}
