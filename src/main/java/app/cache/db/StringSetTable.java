/*
 * Keeps a set of distinct strings for each account in a table whose only column is the text
 * primary key. Each value passes through escapeString on the way in and unescapeString on the way
 * out. Deletes escape their argument the same way, so the WHERE clause compares against the stored
 * form. Bulk puts and deletes build one statement per value and run them as a batch through
 * executeSqlBatch.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class StringSetTable extends AbstractSqlCache {
    private final String tableName;

    public StringSetTable(Database database, String cacheName, String tableName) {
        super(database, cacheName);
        this.tableName = tableName;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected ImmutableList<String> getCreateTableSql(long accountId) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountId) +
                        "` (`value` TEXT PRIMARY KEY)"
        );
    }

    public ImmutableList<String> getAllValues(long accountId) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) + "`";
        // Each stored string goes through unescapeString, the counterpart of the escapeString call
        // in buildInsertSql, before being copied into an immutable list.
        return FluentIterable.from(queryStrings(accountId, sql)).transform(this::unescapeString).toList();
    }

    public void deleteValue(long accountId, String value) {
        // Null and empty values are ignored here, while putValue and the batch forms pass every
        // value through.
        if (!Strings.isNullOrEmpty(value)) {
            executeSql(accountId, buildDeleteSql(accountId, value));
        }
    }

    public void deleteValues(long accountId, List<String> values) {
        if (!values.isEmpty()) {
            executeSqlBatch(accountId, buildDeleteSqls(accountId, values));
        }
    }

    public void putValue(long accountId, String value) {
        executeSql(accountId, buildInsertSql(accountId, value));
    }

    public void putValues(long accountId, List<String> values) {
        if (!values.isEmpty()) {
            executeSqlBatch(accountId, buildInsertSqls(accountId, values));
        }
    }

    /**
     * INSERT OR REPLACE turns a repeated value into a replacement of the existing row, so the set
     * keeps one copy.
     */
    private String buildInsertSql(long accountId, String value) {
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`value`) VALUES ('" + escapeString(value) + "')";
    }

    private ImmutableList<String> buildInsertSqls(long accountId, List<String> values) {
        List<String> sqls = new ArrayList<>();
        for (String value : values) {
            sqls.add(buildInsertSql(accountId, value));
        }
        return ImmutableList.copyOf(sqls);
    }

    private String buildDeleteSql(long accountId, String value) {
        return "DELETE FROM `" + getTableNameFor(accountId) +
                "` WHERE `value`= '" + escapeString(value) + "'";
    }

    private List<String> buildDeleteSqls(long accountId, List<String> value) {
        List<String> sqls = new ArrayList<>();
        for (String string : value) {
            sqls.add(buildDeleteSql(accountId, string));
        }
        return sqls;
    }
}
