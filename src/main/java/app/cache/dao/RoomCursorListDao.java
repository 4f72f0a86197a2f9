package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.announcement.AnnouncementWithRange;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 房间游标数据访问对象。
 * 管理每个房间的游标及发送次数。
 */
public final class RoomCursorListDao extends AbstractSqlCache {

  /**
   * 表名
   */
  private final String tableName;

  public RoomCursorListDao(Database database, String name, String tableName) {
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
   * 游标表的 DDL。
   * 主键为房间 ID，每个房间仅存储一条游标记录。
   */
  @Override
  protected ImmutableList<String> getCreateTableSql(long uid) {
    String name = getTableNameFor(uid);
    String sql = "CREATE TABLE IF NOT EXISTS `" + name + "` " + "(`room_id` INTEGER PRIMARY KEY, `cursor` INTEGER NOT NULL DEFAULT -1, " + "`send_times` INTEGER NOT NULL DEFAULT 1)";
    return ImmutableList.of(sql);
  }

  /**
   * 查询指定 UID 下的所有游标记录。
   *
   * @param uid 用户 uid
   * @return 游标记录列表
   */
  public List<AnnouncementWithRange> queryAll(long uid) {
    List<AnnouncementWithRange> result = new ArrayList<>();
    String sql = "SELECT `send_times`, `room_id`, `cursor` FROM `" + getTableNameFor(uid) + "`";
    Iterable<Map<String, String>> rows = queryRows(uid, sql);
    for (Map<String, String> row : rows) {
      int messageType = getIntField(row, "send_times");
      long roomId = getLongField(row, "room_id");
      long time = getLongField(row, "cursor");
      result.add(new AnnouncementWithRange(messageType, roomId, time));
    }
    return result;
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
   * 写入游标记录（使用 OR REPLACE）。
   *
   * @param uid         用户 uid
   * @param record   游标记录
   */
  public void insertRecord(long uid, AnnouncementWithRange record) {
    String sql = "INSERT OR REPLACE INTO `" + getTableNameFor(uid) + "` " + "(`send_times`, `room_id`, `cursor`) VALUES (" + record.getAnnouncementType() + ", " + record.getFirstTime() + ", " + record.getLastTime() + ")";
    executeSql(uid, sql);
  }
}
