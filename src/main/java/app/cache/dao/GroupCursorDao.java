package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.GroupRecordMapper;
import app.db.Database;
import app.model.announcement.AnnouncementWithText;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * 群组游标数据访问对象。
 * 管理每个群组的 UUID、游标和发送次数。
 */
public final class GroupCursorDao extends AbstractSqlCache {

  /**
   * 表名
   */
  private final String tableName;

  public GroupCursorDao(Database database, String name, String tableName) {
    super(database, name);
    this.tableName = tableName;
  }

  /**
   * 获取基础表名。
   */
  @Override
  protected String getTableName() {
    return this.tableName;
  }

  /**
   * 将文本写成 SQLite 字符串字面量（单引号加倍）。
   */
  private static String quote(String value) {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  /**
   * 群组游标表的 DDL。
   * 主键为群组 ID，包含 UUID 和游标信息。
   */
  @Override
  protected ImmutableList<String> getCreateTableSql(long uid) {
    String tableName = getTableNameFor(uid);
    return ImmutableList.of(
      "CREATE TABLE IF NOT EXISTS `" + tableName + "` " +
        "(`group_id` INTEGER PRIMARY KEY, `uuid` TEXT NOT NULL DEFAULT '', " +
        "`cursor` INTEGER NOT NULL DEFAULT -1, `send_times` INTEGER NOT NULL DEFAULT 1)");
  }

  /**
   * 查询指定 UID 下的所有群组游标记录。
   *
   * @param uid 用户 uid
   * @return 群组游标记录列表
   */
  public List<AnnouncementWithText> queryAll(long uid) {
    String sql = "SELECT `send_times`, `group_id`, `uuid`, `cursor` FROM `" + getTableNameFor(uid) + "`";
    Iterable<Map<String, String>> rows = queryRows(uid, sql);
    return GroupRecordMapper.fromMaps(rows);
  }

  /**
   * 查询群组的游标。
   *
   * @param uid     用户 uid
   * @param groupId 群组 ID
   * @return 游标
   */
  public long queryCursor(long uid, long groupId) {
    String sql = "SELECT `cursor` FROM `" + getTableNameFor(uid) + "` WHERE `group_id`=" + groupId;
    return queryLong(uid, sql);
  }

  /**
   * 将指定群组、指定游标记录的发送次数加一。
   *
   * @param uid           用户 uid
   * @param groupId       群组 ID
   * @param cursor          游标
   */
  public void incrementSendTimes(long uid, long groupId, long cursor) {
    String sql = "UPDATE `" + getTableNameFor(uid) + "` " + "SET `send_times`=`send_times` + 1 " + "WHERE `group_id`=" + groupId + " AND `cursor`=" + cursor;
    executeSql(uid, sql);
  }

  /**
   * 删除指定群组的游标记录。
   *
   * @param uid     用户 uid
   * @param groupId 群组 ID
   */
  public void deleteRoom(long uid, long groupId) {
    executeSql(uid, "DELETE FROM `" + getTableNameFor(uid) + "` WHERE `group_id`=" + groupId);
  }

  /**
   * 写入群组游标记录（使用 OR REPLACE）。
   *
   * @param uid        用户 uid
   * @param announcement 群组游标记录
   */
  public void insertRecord(long uid, AnnouncementWithText announcement) {
    String sql = "INSERT OR REPLACE INTO `" + getTableNameFor(uid) + "` " +
      "(`send_times`, `group_id`, `uuid`, `cursor`) VALUES (" + announcement.getAnnouncementType() + ", " + announcement.getUpdateTime() + ", " + quote(announcement.getContent()) + ", " + announcement.getCreateTime() + ")";
    executeSql(uid, sql);
  }
}
