package app.cache.dao;

import app.cache.db.AbstractSqlCache;
import app.cache.mapper.RemoveRecordMapper;
import app.chat.message2.ChatMessage;
import app.db.Database;
import message.content.RemoveReason;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * 消息删除记录数据访问对象（按用户 UID 区分表）。
 * 管理已删除的聊天消息记录。
 *
 * <p>核心设计：
 * <ul>
 *     <li>记录消息 UUID、所属房间、游标、删除类型和发送次数</li>
 * </ul>
 */
public final class RemoveRecordDao extends AbstractSqlCache {

  /**
   * 表名
   */
  private final String tableName;

  public RemoveRecordDao(Database db, String name, String tableName) {
    super(db, name);
    this.tableName = tableName;
  }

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
   * 内部表的建表 SQL。
   *
   * @param uid 用户 uid
   */
  @Override
  protected ImmutableList<String> getCreateTableSql(long uid) {
    String tableName = getTableNameFor(uid);
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + tableName + "` " + "(`uuid` TEXT PRIMARY KEY, `room_id` INTEGER NOT NULL DEFAULT -1, `cursor` INTEGER NOT NULL DEFAULT -1, `remove_type` INTEGER NOT NULL DEFAULT -1, `send_times` INTEGER NOT NULL DEFAULT 1)");
  }

  /**
   * 查询指定 UID 下的所有删除记录。
   *
   * @param uid 用户 uid
   * @return 删除记录列表
   */
  public List<ChatMessage> queryAll(long uid) {
    String tableName = getTableNameFor(uid);
    Iterable<Map<String, String>> rows = queryRows(uid, "SELECT `uuid`, `room_id`, `cursor`, `remove_type`, `send_times` FROM `" + tableName + "`");
    return RemoveRecordMapper.fromMaps(rows);
  }

  /**
   * 发送次数递增。
   *
   * @param uid      用户 uid
   * @param uuid       消息 UUID
   * @param type 删除类型
   */
  public void incrementSendTimes(long uid, String uuid, RemoveReason type) {
    String tableName = getTableNameFor(uid);
    String sql = "UPDATE `" + tableName + "` SET `send_times`=`send_times` + 1 "
      + "WHERE `uuid`=" + quote(uuid) + " AND `remove_type`=" + type.getValue();
    executeSql(uid, sql);
  }

  /**
   * 删除指定 UUID 的记录。
   *
   * @param uid     用户 uid
   * @param uuid    消息 UUID
   * @param action 删除类型
   */
  public void deleteRecord(long uid, String uuid, RemoveReason action) {
    executeSql(uid, "DELETE FROM `" + getTableNameFor(uid) + "` WHERE `uuid`=" + quote(uuid) + " AND `remove_type`=" + action.getValue());
  }

  /**
   * 写入删除记录。
   *
   * @param uid         用户 uid
   * @param chatMessage 删除记录
   */
  public void insertRecord(long uid, ChatMessage chatMessage) {
    String sql = "INSERT INTO `" + getTableNameFor(uid) + "` " + "(`uuid`, `room_id`, `cursor`, `remove_type`, `send_times`) VALUES (" + quote(chatMessage.getContent()) + ", " + chatMessage.getMessageId() + ", " + chatMessage.getSenderUid() + ", " + chatMessage.getExtra().getValue() + ", " + chatMessage.getAnnouncementType() + ")";
    executeSql(uid, sql);
  }
}
