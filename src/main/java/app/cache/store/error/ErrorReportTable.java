package app.cache.store.error;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.session2.DiagnosticRecord;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Error reports kept per service id, each as the JSON text of its payload, oldest first.
 */
public final class ErrorReportTable extends AbstractSqlCache {
  public ErrorReportTable(Database database, String accountName) {
    super(database, accountName);
  }

  @Override
  protected String getTableName() {
    return "error_report";
  }

  @Override
  protected ImmutableList<String> getCreateTableSql(long serviceId) {
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS "
        + "`" + getTableNameFor(serviceId) + "` "
        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "`content` TEXT NOT NULL DEFAULT '')");
  }

  private String insertSql(long serviceId, DiagnosticRecord record) {
    return "INSERT INTO `" + getTableNameFor(serviceId) + "` (`content`) VALUES ('"
        + escapeString(record.toPayload().toString()) + "')";
  }

  /**
   * A row whose text no longer parses is skipped.
   */
  public List<DiagnosticRecord> getEntries(long serviceId, int offset, int limit) {
    List<DiagnosticRecord> records = new ArrayList<DiagnosticRecord>();
    List<String> rows = queryStrings(serviceId, "SELECT `content` FROM `" + getTableNameFor(serviceId)
        + "` ORDER BY `id` LIMIT " + limit + " OFFSET " + offset);
    for (String row : rows) {
      try {
        DiagnosticRecord record = new DiagnosticRecord();
        record.fromPayload(ConfigRegistry.parse(unescapeString(row)));
        records.add(record);
      } catch (ConfigException e) {
        // not a stored payload
      }
    }
    return records;
  }

  public void replaceEntries(long serviceId, List<DiagnosticRecord> records) {
    List<String> sql = new ArrayList<String>();
    sql.add("DELETE FROM `" + getTableNameFor(serviceId) + "`");
    for (DiagnosticRecord record : records) {
      sql.add(insertSql(serviceId, record));
    }
    executeSqlBatch(serviceId, sql);
  }

  public void saveEntry(long serviceId, DiagnosticRecord record) {
    executeSql(serviceId, insertSql(serviceId, record));
  }
}
