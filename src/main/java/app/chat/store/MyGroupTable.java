/*
 * Collects group-level stores: two id sets, a member-list cursor cache, a group string cache and
 * two DAOs. All of them share getDatabase() and the "melnorix" table name from BaseTable. The four
 * generic stores are told apart by their key strings, while the two DAOs take none. The class is
 * abstract and adds only final getters.
 */
package app.chat.store;

import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.cache.db.StringMapCache;
import app.cache.dao3.GroupAnnouncementDao;
import app.cache.dao3.GroupTagDao;

public abstract class MyGroupTable extends BaseTable {
    /**
     * Fields initialize in declaration order after BaseTable's constructor, and each calls
     * getDatabase() and getTableName() once.
     */
    private final LongSetTable myGroup = new LongSetTable(getDatabase(), getTableName(), "my_group");
    private final LongSetTable memberListInitialized = new LongSetTable(getDatabase(), getTableName(), "member_list_initialized_group");
    private final LongMapCache groupMemberListCursor = new LongMapCache(getDatabase(), getTableName(), "group_member_list_cursor");
    private final StringMapCache group = new StringMapCache(getDatabase(), getTableName(), "group");
    private final GroupTagDao groupCursorKey = new GroupTagDao(getDatabase(), getTableName());
    private final GroupAnnouncementDao groupIndex = new GroupAnnouncementDao(getDatabase(), getTableName());

    public final GroupAnnouncementDao getGroupIndex() {
        return groupIndex;
    }

    public final LongMapCache getGroupMemberListCursor() {
        return groupMemberListCursor;
    }

    public final StringMapCache getGroup() {
        return group;
    }

    public final GroupTagDao getGroupCursorKey() {
        return groupCursorKey;
    }

    public final LongSetTable getMemberListInitialized() {
        return memberListInitialized;
    }

    public final LongSetTable getMyGroup() {
        return myGroup;
    }
}
