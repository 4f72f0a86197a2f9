/*
 * Stores a per-account multimap from a long key to long values, one row per pair, behind an
 * autoincrement id. Inserts never name the id, so INSERT OR REPLACE meets no conflict and every
 * call adds new rows. As a result, the same key and value pair can be stored more than once.
 * Deletes remove rows by key, by a collection of keys, or by a key together with chosen values.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LongValueTable extends AbstractSqlCache {
    private final String tableName;

    public LongValueTable(Database database, String cacheName, String tableName) {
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
                        "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`key` INTEGER NOT NULL DEFAULT -1, " +
                        "`value` INTEGER NOT NULL DEFAULT -1)"
        );
    }

    public List<Long> getValuesByKey(long accountId, long key) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) + "` WHERE `key`=" + key;
        List<String> ids = queryStrings(accountId, sql);
        List<Long> result = new ArrayList<>();
        for (String id : ids) {
            result.add(Long.parseLong(id));
        }
        return result;
    }

    public void deleteByKey(long accountId, long key) {
        String tableName = getTableNameFor(accountId);
        String sql = "DELETE FROM `" + tableName + "` WHERE `key`=" + key;
        executeSql(accountId, sql);
    }

    public void deleteByKeys(long accountId, Collection<Long> keys) {
        executeSql(accountId, "DELETE FROM `" + getTableNameFor(accountId) +
                "` WHERE `key` IN (" + Joiner.on(",").join(keys) + ")");
    }

    /**
     * Empty lists are skipped because the statement would otherwise end in "VALUES " with no
     * tuples. Key 3 with [7, 9] gives "VALUES (3, 7),(3, 9)".
     */
    public void insertValues(long accountId, long key, List<Long> ids) {
        if (!ids.isEmpty()) {
            executeSql(accountId, buildInsertSql(accountId, key, ids));
        }
    }

    /**
     * Only rows that match both the key and one of the listed values are removed. Rows holding the
     * same values under other keys stay.
     */
    public void deleteByKeyAndValues(long accountId, long key, Collection<Long> ids) {
        String sql = "DELETE FROM `" + getTableNameFor(accountId) + "` WHERE `key` = " + key +
                " AND `value` IN (" + Joiner.on(",").join(ids) + ")";
        executeSql(accountId, sql);
    }

    private String buildInsertSql(long accountId, long key, List<Long> values) {
        List<String> tuples = new ArrayList<>();
        for (long value : values) {
            tuples.add("(" + key + ", " + value + ")");
        }
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`key`, `value`) VALUES " + Joiner.on(',').join(tuples);
    }

}
