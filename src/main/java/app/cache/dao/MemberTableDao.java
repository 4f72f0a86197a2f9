/*
 * Abstract base for member tables keyed by account and room. Reads return member uids ordered by
 * join time as immutable lists. Writes run SQL against the table that getTableNameForKey resolves
 * for the given account and room, through executeForKey or executeBatchForKeys. Subclasses supply
 * the insert SQL through the two abstract builders. replaceMembers depends on a delete statement
 * and an insert statement running in that order within one batch.
 */
package app.cache.dao;

import app.cache.db.AbstractTypedCache;
import app.db.Database;
import app.model.group.GroupMember;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 成员表数据访问对象。
 * 处理成员关系的持久化操作。
 *
 * <p>核心设计：
 * <ul>
 *     <li>按账号和房间区分表</li>
 *     <li>支持批量写入、按数量限制查询和整表替换</li>
 * </ul>
 */
public abstract class MemberTableDao extends AbstractTypedCache {

  public MemberTableDao(Database d, String name) {
    super(d, name);
  }

  /**
   * 构建删除指定房间记录的 SQL。
   *
   * @param accountId 账号 uid
   * @param chatId    房间 ID
   * @return 删除指定房间记录的 SQL
   */
  private String buildDeleteSql(long accountId, long chatId) {
    // No WHERE clause: the table is already resolved per account and room, so this empties that
    // room's whole table.
    return "DELETE FROM `" + getTableNameForKey(accountId, chatId) + "`";
  }

  /**
   * 查询指定房间的所有用户 UID。
   * 按加入时间升序排列。
   *
   * @param accountId 账号 uid
   * @param chatId    房间 ID
   * @return 用户 UID 列表
   */
  public final ImmutableList<Long> queryUids(long accountId, long chatId) {
    String tableName = getTableNameForKey(accountId, chatId);
    // Uids come back as strings and are parsed below. A value that is not a decimal long makes
    // Long.parseLong throw NumberFormatException, and the whole call fails.
    List<String> uids = queryStringListForKey(accountId, chatId, "SELECT `uid` FROM " + tableName + " ORDER BY `join_time`");
    ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();

    for (String uidStr : uids) {
      builder.add(Long.parseLong(uidStr));
    }
    return builder.build();
  }

  /**
   * 查询房间内的用户 UID（带数量限制）。
   *
   * @param accountId 账号 uid
   * @param chatId    房间 ID
   * @param limit     最大返回数量
   */
  public final ImmutableList<Long> queryUidsLimit(long accountId, long chatId, int limit) {
    String tableName = getTableNameForKey(accountId, chatId);
    // The limit is appended as is. With 0 the result is empty, and SQLite treats a negative LIMIT
    // as no limit. Ordering by join_time keeps the earliest joiners, so limit 3 returns the first
    // three uids by join time.
    List<String> uids = queryStringListForKey(accountId, chatId, "SELECT `uid` FROM " + tableName + " ORDER BY `join_time` LIMIT " + limit);
    ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();

    for (String uidStr : uids) {
      builder.add(Long.parseLong(uidStr));
    }
    return builder.build();
  }

  /**
   * 检查用户是否存在于房间中。
   *
   * @param accountId 账号 uid
   * @param chatId    房间 ID
   * @param uid       用户 ID
   */
  public boolean existsUid(long accountId, long chatId, long uid) {
    String tableName = getTableNameForKey(accountId, chatId);
    // EXISTS yields exactly one row holding 0 or 1, so the query never comes back empty, even for
    // an empty table.
    String sql = "SELECT EXISTS (SELECT 1 FROM `" + tableName + "` WHERE `uid`=" + uid + ")";
    return readBooleanForKey(accountId, chatId, sql);
  }

  public final void deleteUid(long accountId, long chatId, long uid) {
    String tableName = getTableNameForKey(accountId, chatId);
    executeForKey(accountId, chatId, "DELETE FROM `" + tableName + "` WHERE `uid`=" + uid);
  }

  public final void deleteMemberRecord(long accountId, long chatId, GroupMember member) {
    // Wraps the single member in a one-element list so it takes the same path as the collection
    // form.
    deleteMembers(accountId, chatId, ImmutableList.of(member));
  }

  public final void deleteMembers(long accountId, long chatId, Collection<GroupMember> members) {
    // An empty collection skips the subclass builder and runs no statement at all.
    if (!members.isEmpty()) {
      String insertSql = buildInsertSql(accountId, chatId, members);
      executeForKey(accountId, chatId, insertSql);
    }
  }

  public final void deleteMembersByRoom(long accountId, Map<Long, Collection<GroupMember>> membersByRoom) {
    List<String> insertSqls = buildInsertSqls(accountId, membersByRoom);
    // Nothing is sent when the builder returns no statements. The map's key set is passed
    // alongside as the set of room keys the batch touches.
    if (!insertSqls.isEmpty()) {
      executeBatchForKeys(accountId, membersByRoom.keySet(), insertSqls);
    }
  }

  public final void replaceMembers(long accountId, long chatId, Collection<GroupMember> members) {
    // The delete comes first in the batch; running the insert before it would wipe the freshly
    // written rows. An empty members collection is still handed to the builder, so what the batch
    // then holds depends on the subclass.
    String deleteSql = buildDeleteSql(accountId, chatId);
    String insertSql = buildInsertSql(accountId, chatId, members);
    executeBatchForKeys(accountId, ImmutableSet.of(chatId), ImmutableList.of(deleteSql, insertSql));
  }

  /**
   * Subclasses build the statement that writes all the given members into the table for this
   * account and room.
   */
  protected abstract String buildInsertSql(long accountId, long chatId, Collection<GroupMember> members);

  /**
   * Subclasses return the statements for every room in the map; an empty list makes the by-room
   * write do nothing.
   */
  protected abstract List<String> buildInsertSqls(long accountId, Map<Long, Collection<GroupMember>> membersByRoom);
}
