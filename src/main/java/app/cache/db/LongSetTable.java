/*
 * Keeps a set of long values for each account in a table whose single integer column is the
 * primary key, so each value is stored at most once. Single operations run one statement through
 * executeSql. The bulk forms build one statement per value, run them with executeSqlBatch, and
 * skip the call when given nothing. Reads get the column as strings from queryStrings and parse
 * them back into longs.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class LongSetTable extends AbstractSqlCache {
    private final String tableName;

    public LongSetTable(Database database, String cacheName, String tableName) {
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
                        "` (`value` INTEGER PRIMARY KEY)"
        );
    }

    public ImmutableList<Long> getAllValues(long accountId) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) + "`";
        return parseLongs(queryStrings(accountId, sql));
    }

    /**
     * EXISTS makes the query return exactly one row: 1 when the value is present and 0 otherwise.
     */
    public boolean containsValue(long accountId, long value) {
        String sql = "SELECT EXISTS (SELECT 1 FROM `" + getTableNameFor(accountId) +
                "` WHERE `value`=" + value + ")";
        return queryBoolean(accountId, sql);
    }

    public void deleteValue(long accountId, long value) {
        executeSql(accountId, buildDeleteSql(accountId, value));
    }

    public void deleteValues(long accountId, Set<Long> values) {
        if (!values.isEmpty()) {
            executeSqlBatch(accountId, buildDeleteSqls(accountId, values));
        }
    }

    public void putValue(long accountId, long value) {
        executeSql(accountId, buildInsertSql(accountId, value));
    }

    public void putValues(long accountId, Collection<Long> values) {
        if (!values.isEmpty()) {
            executeSqlBatch(accountId, buildInsertSqls(accountId, values));
        }
    }

    /**
     * INSERT OR REPLACE means that adding a value already present replaces that row with an
     * identical one instead of failing on the primary key.
     */
    private String buildInsertSql(long accountId, long value) {
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`value`) VALUES (" + value + ")";
    }

    private ImmutableList<String> buildInsertSqls(long accountId, Collection<Long> values) {
        List<String> sqls = new ArrayList<>();
        for (long value : values) {
            sqls.add(buildInsertSql(accountId, value));
        }
        return ImmutableList.copyOf(sqls);
    }

    private String buildDeleteSql(long accountId, long value) {
        return "DELETE FROM `" + getTableNameFor(accountId) +
                "` WHERE `value`=" + value;
    }

    private List<String> buildDeleteSqls(long accountId, Set<Long> values) {
        List<String> sqls = new ArrayList<>();
        for (long value : values) {
            sqls.add(buildDeleteSql(accountId, value));
        }
        return sqls;
    }

    /**
     * Long.parseLong throws NumberFormatException on any string that is not a decimal long. The
     * strings here come from an INTEGER PRIMARY KEY column, which holds only integers.
     */
    private ImmutableList<Long> parseLongs(List<String> ids) {
        List<Long> longs = new ArrayList<>();
        for (String id : ids) {
            longs.add(Long.parseLong(id));
        }
        return ImmutableList.copyOf(longs);
    }
}
