/*
 * Keeps group members in one table per account and group, reached through MemberTableDao helpers
 * that take both keys, such as getTableNameForKey, executeForKey and queryRowsForKey. Each row
 * holds a member uid as primary key, a join time, the end of a chat ban and a 0/1 follow flag,
 * with -1 as the default for the times. Inserts are built here as multi-row INSERT OR REPLACE
 * statements, one per group, and reads rebuild GroupMember objects field by field. The follow flag
 * is set per member by setFollowing and reset for the whole group by clearFollowing.
 */
package app.db.dao;

import app.cache.dao.MemberTableDao;
import app.log.AsyncLog;
import app.model.group.GroupMember;
import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>功能描述：</b>群组成员操作集合
 */
public final class GroupMemberDao extends MemberTableDao {
    public GroupMemberDao(Database db, String entityValue) {
        super(db, entityValue);
    }

    @Override
    protected String getTableName() {
        return "group_member";
    }

    @Override
    protected ImmutableList<String> getCreateStatementsForKey(long accountId, long groupId) {
        // With uid as primary key a member appears at most once per group table, and INSERT OR
        // REPLACE overwrites that member's row instead of adding another.
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameForKey(accountId, groupId) + "`" +
                        " (`uid` INTEGER PRIMARY KEY, `join_time` INTEGER NOT NULL DEFAULT -1, `forbid_chat_end_time` INTEGER NOT NULL DEFAULT -1, `isfllw` INTEGER NOT NULL DEFAULT 0)"
        );
    }

    @Override
    protected String buildInsertSql(long accountId, long groupId, Collection<GroupMember> members) {
        // Each member becomes one tuple and tuples are comma-joined, so two members give VALUES
        // (1, t1, e1, 0),(2, t2, e2, 1).
        final String values = FluentIterable.from(members).transform(this::toValuesTuple).join(Joiner.on(","));

        return "INSERT OR REPLACE INTO `" + getTableNameForKey(accountId, groupId) + "` (`uid`, `join_time`, `forbid_chat_end_time`, `isfllw`) VALUES " + values;
    }

    private String toValuesTuple(GroupMember member) {
        // Tuple order follows the column list: entity id into uid, join time, extra id into
        // forbid_chat_end_time, and the muted flag as 1 or 0 into isfllw.
        return "(" + member.getEntityId() + ", " + member.getJoinTime() + ", " + member.getExtraId() + ", " + (member.isMuted() ? 1 : 0) + ")";
    }

    @Override
    protected List<String> buildInsertSqls(long accountId, Map<Long, Collection<GroupMember>> members) {
        final List<String> insertSqls = new ArrayList<>();
        for (Map.Entry<Long, Collection<GroupMember>> entry : members.entrySet()) {
            // Groups with no members are skipped so no statement ends in an empty VALUES list; the
            // result holds one statement per non-empty group, in map iteration order.
            if (!entry.getValue().isEmpty()) {
                final String sql = buildInsertSql(accountId, entry.getKey(), entry.getValue());
                insertSqls.add(sql);
            }
        }

        return insertSqls;
    }


    public void clearFollowing(long accountId, long groupId) {
        // Clears the flag on every row of the group in one statement, with no WHERE clause.
        executeForKey(accountId, groupId, "UPDATE `" + getTableNameForKey(accountId, groupId) + "` SET `isfllw`=0");
    }

    public boolean existsMember(long accountId, long groupId, long userId) {
        // Because uid is the primary key the count is 0 or 1, so >= 1 means the member is stored.
        return readIntValue("SELECT COUNT (`uid`) FROM `" + getTableNameForKey(accountId, groupId) + "` WHERE `uid` = " + userId) >= 1;
    }

    /**
     * 从数据库中读取群成员信息
     *
     * @param accountId 用户UID
     * @param groupId   群组ID
     * @return 群成员信息集合
     */

    public ImmutableList<GroupMember> getMembers(long accountId, long groupId) {
        // Ascending join_time puts members still holding the default -1 first.
        List<Map<String, String>> keyValues = queryRowsForKey(accountId, groupId, "SELECT `uid`, `join_time`, `forbid_chat_end_time`, `isfllw` FROM `" + getTableNameForKey(accountId, groupId) + "` ORDER BY `join_time`");
        final ImmutableList.Builder<GroupMember> builder = new ImmutableList.Builder<>();
        for (Map<String, String> keyValue : keyValues) {
            final long uid = getLongField(keyValue, "uid");
            final long joinTime = getLongField(keyValue, "join_time");
            final long forbidChatEndTime = getLongField(keyValue, "forbid_chat_end_time");
            // Only a stored 1 counts as following; any other value reads as false.
            final boolean isFollowing = getIntField(keyValue, "isfllw") == 1;
            builder.add(new GroupMember(uid, joinTime, forbidChatEndTime, isFollowing));
        }

        return builder.build();
    }
    public Map<Long, GroupMember> getMembersByIds(long accountId, long groupId, Set<Long> ids) {
        final Map<Long, GroupMember> id2Members = new HashMap<>();
        // Ids are joined unquoted into IN (...); requested uids with no row are simply absent from
        // the returned map.
        final List<Map<String, String>> memberRows = queryRowsForKey(accountId, groupId, "SELECT `uid`, `join_time`, `forbid_chat_end_time`, `isfllw` FROM `" + getTableNameForKey(accountId, groupId) + "` WHERE `uid` IN (" + Joiner.on(',').join(ids) + ")");

        for (Map<String, String> memberRow : memberRows) {
            final long uid = getLongField(memberRow, "uid");
            final long joinTime = getLongField(memberRow, "join_time");
            final long forbidChatEndTime = getLongField(memberRow, "forbid_chat_end_time");
            final boolean isFollowing = getIntField(memberRow, "isfllw") == 1;
            id2Members.put(uid, new GroupMember(uid, joinTime, forbidChatEndTime, isFollowing));
        }

        return id2Members;
    }

    /**
     * 返回被设置成仅专注人查看的群成员ID
     *
     * @param accountId 用户UID
     * @param groupId   群组ID
     * @return 群成员ID数组
     */
    public ImmutableList<Long> getFollowingIds(long accountId, long groupId) {
        final List<String> uidIds = queryStringListForKey(accountId, groupId, "SELECT `uid` FROM `" + getTableNameForKey(accountId, groupId) + "` WHERE `isfllw`=1");
        final ImmutableList.Builder<Long> builder = ImmutableList.builder();
        for (String uid : uidIds) {
            try {
                // A uid that fails to parse is logged and skipped, so the list can be shorter than
                // the number of flagged rows.
                builder.add(Long.parseLong(uid));
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }

        return builder.build();
    }

    public Set<Long> getFollowingIdSet(long accountId,long groupId){
        Set<Long> FollowingIdSet = new HashSet<>();
        // Unlike getFollowingIds, a non-numeric uid here throws NumberFormatException out of the
        // method, and the set keeps no order.
        for(String uid : queryStringListForKey(accountId,groupId,"SELECT `uid` FROM `" + getTableNameForKey(accountId,groupId) + "` WHERE `isfllw`=1")){
            FollowingIdSet.add(Long.parseLong(uid));
        }
        return FollowingIdSet;
    }

    public long getForbidChatEndTime(long accountId, long groupId, long uid) {
        return readLongValue("SELECT `forbid_chat_end_time` FROM `" + getTableNameForKey(accountId, groupId) + "` WHERE `uid`=" + uid);
    }

    /**
     * 判断群成员是否设定为仅专注人查看
     *
     * @param accountId 用户UID
     * @param groupId   群组ID
     * @param uId       群成员ID
     * @return 群成员是否被设定为仅专注人查看
     */
    public boolean isFollowing(long accountId, long groupId, long uId) {
        return readBooleanForKey(accountId, groupId, "SELECT `isfllw` FROM `" + getTableNameForKey(accountId, groupId) + "` WHERE `uid`=" + uId);
    }

    /**
     * 把群成员设置成仅专注人查看，或者取消仅专注人查看
     *
     * @param accountId 用户UID
     * @param groupId   群组UID
     * @param uId       群成员ID
     * @param isFollow  true:设置成仅专注人查看，false:取消仅专注人查看
     */
    public void setFollowing(long accountId, long groupId, long uId, boolean isFollow) {
        // An UPDATE, so a uid with no row stays absent rather than being created.
        executeForKey(accountId, groupId, "UPDATE `" + getTableNameForKey(accountId, groupId) + "` SET `isfllw`=" + (isFollow ? 1 : 0) + " WHERE `uid`=" + uId);
    }


    /**
     * 设置群成员禁言结束时间
     *
     * @param accountId    用户UID
     * @param groupId      群组ID
     * @param uId          群成员ID
     * @param timeInMillis 禁言结束时间
     */
    public void setForbidChatEndTime(long accountId, long groupId, long uId, Long timeInMillis) {
        executeForKey(accountId, groupId, "UPDATE `" + getTableNameForKey(accountId, groupId) + "` SET `forbid_chat_end_time`=" + timeInMillis + " WHERE `uid`=" + uId);
    }
}
