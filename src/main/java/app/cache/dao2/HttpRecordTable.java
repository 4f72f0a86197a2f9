/*
 * Stores HTTP record strings in a per-session table with an autoincrement id and a text column.
 * insertAll wipes the table once it holds more than 3000 rows, then writes the whole batch as one
 * multi-row INSERT. loadAll returns every row keyed by id with its content unescaped, and
 * deleteByIds removes rows by id.
 */
package app.cache.dao2;

import app.cache.db.AbstractSqlCache;
import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 记录保存的数据库
 */
public final class HttpRecordTable extends AbstractSqlCache {
  public HttpRecordTable(Database database, String accountName) {
    super(database, accountName);
  }

  private void pruneIfOversized(long sessionId) {
    int count = queryInt(sessionId, "SELECT COUNT (`id`) FROM `" + getTableNameFor(sessionId) + "`");
    // The size check runs before the insert, so a table can pass 3000 rows by up to one batch. For
    // example, 2990 rows plus 50 codes leaves 3040, and the next insertAll calls resetTable.
    if (count > 3000) {
      resetTable(sessionId);
    }
  }

  private String buildInsertSql(long sessionId, List<String> codes) {
    List<String> sql = new ArrayList<String>();
    for (String code : codes) {
      // Each code becomes one parenthesised quoted tuple, so codes a and b give VALUES ('a'),
      // ('b') when escaping leaves them unchanged. escapeString here is undone by unescapeString
      // in loadAll.
      sql.add("(" + "'" + escapeString(code) + "'" + ")");
    }
    return "INSERT INTO `" + getTableNameFor(sessionId) + "` "
        + "(`content`) "
        + "VALUES "
        + Joiner.on(", ").join(sql);
  }

  @Override
  protected String getTableName() {
    return "http_record";
  }

  @Override
  protected ImmutableList<String> getCreateTableSql(long sessionId) {
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS "
        + "`" + getTableNameFor(sessionId) + "` "
        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "`content` TEXT NOT NULL DEFAULT '')");
  }

  public Map<Long, String> loadAll(long sessionId) {
    Map<Long, String> result = new HashMap<Long, String>();

    List<Map<String, String>> rows = queryRows(sessionId, "SELECT `id`, `content` FROM `" + getTableNameFor(sessionId) + "`");
    for (Map<String, String> map : rows) {
      String idStr = map.get("id");
      String content = unescapeString(map.get("content"));
      result.put(Long.parseLong(idStr), content);
    }

    return result;
  }

  public void deleteByIds(long sessionId, Collection<Long> ids) {
    executeSql(sessionId, "DELETE FROM `" + getTableNameFor(sessionId) + "` "
        + "WHERE `id` IN ('" + Joiner.on("', '").join(ids) + "')");
  }

  public void insertAll(long sessionId, List<String> codes) {
    // 如果记录太多，删除所有记录
    pruneIfOversized(sessionId);
    executeSql(sessionId, buildInsertSql(sessionId, codes));
  }
}
