/*
 * Runs every query and statement only after ensureTable has been called for its group. The group's
 * table comes from the getCreateTableSql batch when AbstractTableManager calls createTable. The
 * group id only decides which table gets created, so the SQL passed in must name that table
 * itself.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

public abstract class AbstractSqlCache extends AbstractTableManager {

    /**
     * @param db Database interface
     * @param name identifies a group of cache tables in similar style
     */
    protected AbstractSqlCache(Database db, String name) {
        super(db, name);
    }

    /**
     * Create the table(s) in the DB with a given groupId
     */
    protected abstract ImmutableList<String> getCreateTableSql(long groupId);

    protected final void executeSql(long group, String sql) {
        ensureTable(group);
        runSql(sql);
    }

    protected final void executeSqlBatch(long group, List<String> sqlStatements) {
        ensureTable(group);
        runSqlBatch(sqlStatements);
    }

    protected final String querySingle(long group, String sql) {
        ensureTable(group);
        return readValue(sql);
    }

    protected final boolean queryBoolean(long group, String sql) {
        ensureTable(group);
        // queryInt ensures the table again, which is a cheap set lookup. It maps a missing or
        // non-integer value to -1, so the result is true only for a stored 1.
        return 1 == queryInt(group, sql);
    }

    protected final int queryInt(long group, String sql) {
        ensureTable(group);
        return readIntValue(sql);
    }

    protected final List<String> queryStrings(long group, String sql) {
        ensureTable(group);
        return queryStringList(sql);
    }

    protected final long queryLong(long groupId, String sql) {
        ensureTable(groupId);
        // Returns -1 when there is no row or the value is not a long.
        return readLongValue(sql);
    }

    protected final List<Map<String, String>> queryRows(long group, String sql) {
        ensureTable(group);
        return queryRowMaps(sql);
    }

    @SuppressWarnings("unused")
    protected Optional<Long> queryOptionalLong(long group, String sql) {
        String s = querySingle(group, sql);
        // No row gives absent; a value that is not a valid long makes Long.parseLong throw
        // NumberFormatException.
        if (s == null) {
            return Optional.absent();
        } else {
            return Optional.of(Long.parseLong(s));
        }
    }

    @Override
    protected final void createTable(long groupId) {
        // Called from AbstractTableManager.ensureTable under its lock. ensureTable skips negative
        // ids, so for a negative group no table is created before the SQL runs.
        runSqlBatch(getCreateTableSql(groupId));
    }
}
