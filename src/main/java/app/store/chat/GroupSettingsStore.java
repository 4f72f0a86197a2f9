/*
 * Single store for group settings that bundles a remark-name table, a group member DAO and an
 * admin table, all over the MyGroupTable database and table name.
 */
package app.store.chat;

import app.cache.db.CompositeStringTable;
import app.cache.db.LongValueTable;
import app.chat.store.MyGroupTable;
import app.db.dao.GroupMemberDao;

public final class GroupSettingsStore extends MyGroupTable {

    private GroupSettingsStore() {
        // Prevent outside initialization
    }

    /**
     * Though written after the constructor, these initializers still run in declaration order
     * before its body, after the superclass constructor.
     */
    private final CompositeStringTable remarkName = new CompositeStringTable(
            getDatabase(),
            getTableName(),
            "group_remark_name"
    );

    private final GroupMemberDao groupInfo = new GroupMemberDao(
            getDatabase(),
            getTableName()
    );

    private final LongValueTable admin = new LongValueTable(
            getDatabase(),
            getTableName(),
            "group_admin"
    );

    public LongValueTable getAdmin() {
        return admin;
    }

    public GroupMemberDao getGroupInfo() {
        return groupInfo;
    }

    public CompositeStringTable getRemarkName() {
        return remarkName;
    }

    /**
     * Built on the first call through the holder class, and later calls return the same object.
     */
    public static GroupSettingsStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GroupSettingsStore instance = new GroupSettingsStore();
    }
}
