package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.SendTimesMapper;
import app.db.Database;
import app.model.announcement.AnnouncementWithTimes;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * 房间游标数据访问对象（按用户 UID 区分表）。
 * 管理每个房间的游标及发送次数（send_times）。
 *
 * <p>核心设计：
 * <ul>
 *     <li>每个房间记录一个游标和发送次数</li>
 *     <li>通过 OR REPLACE 语义实现更新和插入的统一处理</li>
 *     <li>支持发送次数递增和按房间删除</li>
 * </ul>
 */
public final class RoomCursorDao extends AbstractSqlCache {

  /**
   * 表名
   */
  private final String tableName;

  public RoomCursorDao(Database db, String name, String tableName) {
    super(db, name);
    this.tableName = tableName;
  }

  /**
   * 构建插入/替换 SQL。
   *
   * @param uid 用户 uid
   * @param cursor  游标记录
   */
  private String buildInsertSql(long uid, AnnouncementWithTimes cursor) {
    return "INSERT OR REPLACE INTO `" + getTableNameFor(uid) + "` (`send_times`, `room_id`, `cursor`) VALUES (" + cursor.getAnnouncementType() + ", " + cursor.getStartTime() + ", " + cursor.getEndTime() + ")";
  }

  /**
   * 获取基础表名。
   */
  @Override
  protected String getTableName() {
    return this.tableName;
  }

  /**
   * 游标表的 DDL。
   * 主键为房间 ID，每个房间仅存储一条游标记录。
   */
  @Override
  protected ImmutableList<String> getCreateTableSql(long uid) {
    String tableName = getTableNameFor(uid);
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + tableName + "` (`room_id` INTEGER PRIMARY KEY, `cursor` INTEGER NOT NULL DEFAULT -1, `send_times` INTEGER NOT NULL DEFAULT 1)");
  }

  /**
   * 查询指定 UID 下的所有游标记录。
   *
   * @param uid 用户 uid
   * @return 游标记录列表
   */
  public List<AnnouncementWithTimes> queryAll(long uid) {
    String tableName = getTableNameFor(uid);
    Iterable<Map<String, String>> rows = queryRows(uid, "SELECT `send_times`, `room_id`, `cursor` FROM `" + tableName + "`");
    return SendTimesMapper.fromMaps(rows);
  }

  /**
   * 查询房间的游标。
   *
   * @param uid     用户 uid
   * @param chatId 房间 ID
   * @return 游标
   */
  public long queryCursor(long uid, long chatId) {
    String sql = "SELECT `cursor` FROM `" + getTableNameFor(uid) + "` WHERE `room_id`=" + chatId;
    return queryLong(uid, sql);
  }

  /**
   * 将指定房间、指定游标记录的发送次数加一。
   *
   * @param uid           用户 uid
   * @param chatId       房间 ID
   * @param cursor          游标
   */
  public void incrementSendTimes(long uid, long chatId, long cursor) {
    String sql = "UPDATE `" + getTableNameFor(uid) + "` " + "SET `send_times`=`send_times` + 1 " + "WHERE `room_id`=" + chatId + " AND `cursor`=" + cursor + " ";
    executeSql(uid, sql);
  }

  /**
   * 删除指定房间的游标记录。
   *
   * @param uid     用户 uid
   * @param chatId 房间 ID
   */
  public void deleteRoom(long uid, long chatId) {
    executeSql(uid, "DELETE FROM `" + getTableNameFor(uid) + "` WHERE `room_id`=" + chatId);
  }

  /**
   * 写入房间的游标记录（使用 OR REPLACE）。
   *
   * @param uid     用户 uid
   * @param cursor 游标记录
   */
  public void insertRecord(long uid, AnnouncementWithTimes cursor) {
    executeSql(uid, buildInsertSql(uid, cursor));
  }
}
