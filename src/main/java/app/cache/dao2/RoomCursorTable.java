/*
 * Records room events as (room_id, cursor, type) rows in a per-session table whose base name is
 * given at construction, so several tables can share this code. insertIfAbsent inserts only when
 * no identical row exists. updateCursor moves a room's cursor from one exact value to another, and
 * deleteRoom drops every row for a room.
 */
package app.cache.dao2;

import app.cache.db.AbstractSqlCache;
import app.cache.model.message.event.RoomEvent;
import app.db.Database;

import com.google.common.collect.ImmutableList;

/** 会话事件记录表 */
public final class RoomCursorTable extends AbstractSqlCache {
  private final String tableName;

  public RoomCursorTable(Database database, String accountName, String tableName) {
    super(database, accountName);
    this.tableName = tableName;
  }

  private boolean rowExists(long sessionId, RoomEvent event) {
    // The cursor column is compared with event.now() and the type with the enum's numeric value. A
    // START event at 500 in room 7 matches room_id=7 AND cursor=500 AND type=0.
    return queryBoolean(sessionId, "SELECT EXISTS "
        + "(SELECT `room_id` "
        + "FROM `" + getTableNameFor(sessionId) + "` "
        + "WHERE `room_id`=" + event.getRoomId() + " AND `cursor`=" + event.now() + " AND `type`=" + event.getType().getValue() + ")");
  }

  private void insertRow(long sessionId, RoomEvent event) {
    executeSql(sessionId, "INSERT OR REPLACE INTO `" + getTableNameFor(sessionId) + "` "
        + "(`room_id`, `cursor`, `type`) "
        + "VALUES "
        + "(" + event.getRoomId() + ", " + event.now() + ", " + event.getType().getValue() + ")");
  }

  @Override
  protected String getTableName() {
    return tableName;
  }

  @Override
  protected ImmutableList<String> getCreateTableSql(long sessionId) {
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS "
        + "`" + getTableNameFor(sessionId) + "` "
        + "(`id` INTEGER PRIMARY KEY, "
        + "`room_id` INTEGER NOT NULL DEFAULT -1, "
        + "`cursor` INTEGER NOT NULL DEFAULT -1, "
        + "`type` INTEGER NOT NULL DEFAULT -1)");
  }

  /**
   * 删除
   */
  public void deleteRoom(long sessionId, long roomId) {
    executeSql(sessionId, "DELETE FROM `" + getTableNameFor(sessionId) + "` "
        + "WHERE `room_id`=" + roomId);
  }

  /**
   * 如果行不存在，则插入它。
   */
  public void insertIfAbsent(long sessionId, RoomEvent event) {
    if (!rowExists(sessionId, event)) {
      insertRow(sessionId, event);
    }
  }

  public void updateCursor(long sessionId, long roomId, long oldest, long newest) {
    // Only rows whose cursor equals oldest change. If no row holds that value, nothing is updated.
    executeSql(sessionId, "UPDATE `" + getTableNameFor(sessionId) + "` "
        + "SET `cursor` = " + newest + " "
        + "WHERE `room_id` = " + roomId + " AND `cursor` = " + oldest);
  }
}
