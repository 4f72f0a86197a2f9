/*
 * Keeps long-keyed text values in a table for each account and row key, with an empty string as
 * the column default. Reads go through the base class's ForKey query helpers. Writes and deletes
 * first call ensureKeyCreated and then pass raw SQL to runSql or runSqlBatch. Text goes into the
 * SQL between single quotes, with any single quote inside it doubled.
 */
package app.cache.db;

import app.db.Database;
import app.util.collect.PropertyParser;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CompositeStringTable extends AbstractTypedCache {
    private final String tableName;


    public CompositeStringTable(Database database, String cacheName, String tableName) {
        super(database, cacheName);
        this.tableName = tableName;
    }

    @Override
    protected ImmutableList<String> getCreateStatementsForKey(long accountId, long rowKey) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameForKey(accountId, rowKey) +
                        "` (`key` INTEGER PRIMARY KEY, " +
                        "`value` TEXT NOT NULL DEFAULT '')");
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * Rows whose value is the empty string are left out, so a key stored with '' looks the same
     * here as a missing key.
     */
    public ImmutableMap<Long, String> getAllValues(long accountId, long rowKey) {
        String sql = "SELECT `key` , `value` FROM " + getTableNameForKey(accountId, rowKey) +
                " WHERE `value`!=''";
        List<Map<String, String>> values = queryRowsForKey(accountId, rowKey, sql);
        ImmutableMap.Builder<Long, String> builder = ImmutableMap.builder();
        for (Map<String, String> row : values) {
            long key = getLongField(row, "key");
            String value = PropertyParser.getString(row, "value");
            builder.put(key, value);
        }
        return builder.build();
    }

    /**
     * Highest keys come first: with keys 1 to 5 and limit 2, the values for keys 5 and 4 are
     * returned in that order.
     */
    public List<String> getLatestValues(long accountId, long rowKey, int limit) {
        String sql = "SELECT `value` FROM " + getTableNameForKey(accountId, rowKey) +
                " ORDER BY `key` DESC LIMIT " + limit;
        return queryStringListForKey(accountId, rowKey, sql);
    }

    public void deleteByKey(long accountId, long rowKey, long id) {
        ensureKeyCreated(accountId, rowKey);
        runSql(buildDeleteSql(accountId, rowKey, id));
    }

    private String buildDeleteSql(long accountId, long rowKey, long id) {
        return "DELETE FROM `" + getTableNameForKey(accountId, rowKey) +
                "` WHERE `key`=" + id;
    }

    /**
     * Each entry becomes its own INSERT OR REPLACE, and all of them run as one batch. Keys already
     * in the table but absent from the map keep their rows.
     */
    public void replaceAll(long accountId, long rowKey, Map<Long, String> map) {
        if (!map.isEmpty()) {
            ensureKeyCreated(accountId, rowKey);
            List<String> sqls = new ArrayList<>();
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                sqls.add(buildInsertEntrySql(accountId, rowKey, entry));
            }
            runSqlBatch(sqls);
        }
    }

    private String buildInsertEntrySql(long accountId, long rowKey, Map.Entry<Long, String> entry) {
        return buildInsertSql(accountId, rowKey, entry.getKey(), entry.getValue());
    }

    /**
     * Doubling each single quote keeps the literal intact, so it's is written as 'it''s'.
     * String.valueOf turns a null value into the text null.
     */
    private String buildInsertSql(long accountId, long rowKey, long id, String value) {
        return "INSERT OR REPLACE INTO `" + getTableNameForKey(accountId, rowKey) +
                "` (`key`, `value`) VALUES (" + id + ", '" + String.valueOf(value).replace("'", "''") + "')";
    }

    public void deleteByKeys(long accountId, long rowKey, Collection<Long> keys) {
        ensureKeyCreated(accountId, rowKey);

        runSql(buildDeleteKeysSql(accountId, rowKey, keys));
    }

    /**
     * Keys are joined with commas, so {3, 8} becomes "WHERE `key` IN (3,8)".
     */
    private String buildDeleteKeysSql(long accountId, long rowKey, Collection<Long> keys) {
        return "DELETE FROM `" + getTableNameForKey(accountId, rowKey) +
                "` WHERE `key` IN (" + Joiner.on(',').join(keys) + ")";
    }
}
