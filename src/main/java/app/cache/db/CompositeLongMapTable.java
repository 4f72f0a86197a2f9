/*
 * Stores long-to-long maps in a separate table for each account and row key. Each table has a
 * unique integer `key` column and an integer `value` column that defaults to -1. Every public
 * method builds one SQL string with getTableNameForKey and passes it, with the same account and
 * row key, to the base class's ForKey helpers. Writes use INSERT OR REPLACE, so putting an
 * existing key overwrites its value. putNestedMaps sends one statement per row key in a single
 * batch.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CompositeLongMapTable extends AbstractTypedCache {

    private final String tableName;

    public CompositeLongMapTable(Database database, String cacheName, String tableName) {
        super(database, cacheName);
        this.tableName = tableName;
    }

    /**
     * Key is the primary key, so each row table holds at most one value per key and getAllEntries
     * never sees a duplicate.
     */
    @Override
    protected ImmutableList<String> getCreateStatementsForKey(long accountId, long key) {
        return ImmutableList.of(
                "CREATE TABLE IF NOT EXISTS `" + getTableNameForKey(accountId, key) + "` " +
                        "(`key` INTEGER PRIMARY KEY, `value` INTEGER NOT NULL DEFAULT -1)"
        );
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * The delete is inclusive: with olderKey 100, rows with key 100 and below are removed, while
     * key 101 stays.
     */
    public void deleteOlderThan(long accountId, long rowKey, long olderKey) {
        executeForKey(accountId, rowKey, "DELETE FROM `" + getTableNameForKey(accountId, rowKey) + "`" +
                " WHERE `key`<=" + olderKey);
    }

    public Optional<Long> getValueByKey(long accountId, long rowKey, long key) {
        String sql = "SELECT `value` FROM `" + getTableNameForKey(accountId, rowKey) + "` WHERE `key`=" + key;
        return readLongForKey(accountId, rowKey, sql);
    }

    public Map<Long, Long> getAllEntries(long accountId, long rowKey) {
        String sql = "SELECT `key`, `value` FROM `" + getTableNameForKey(accountId, rowKey) + "`";
        List<Map<String, String>> rows = queryRowsForKey(accountId, rowKey, sql);
        Map<Long, Long> result = new HashMap<>();
        for (Map<String, String> row : rows) {
            long key = getLongField(row, "key");
            long value = getLongField(row, "value");
            result.put(key, value);
        }
        return result;
    }

    /**
     * A single-key delete reuses the set form with a one-element set, which gives "WHERE `key` IN
     * (k)".
     */
    public void deleteByKey(long accountId, long rowKey, long key) {
        deleteByKeys(accountId, rowKey, ImmutableSet.of(key));
    }

    public void deleteByKeys(long accountId, long rowKey, Set<Long> keys) {
        String sql = "DELETE FROM `" + getTableNameForKey(accountId, rowKey) +
                "` WHERE `key` IN (" + Joiner.on(',').join(keys) + ")";
        executeForKey(accountId, rowKey, sql);
    }

    public void putValue(long accountId, long rowKey, long key, long value) {
        putMap(accountId, rowKey, ImmutableMap.of(key, value));
    }

    /**
     * Empty maps are skipped because the built statement would end in "VALUES " with no tuples,
     * which is not valid SQL.
     */
    public void putMap(long accountId, long rowKey, Map<Long, Long> values) {
        if (!values.isEmpty()) {
            executeForKey(accountId, rowKey, buildInsertMapSql(accountId, rowKey, values));
        }
    }

    public void putNestedMaps(long accountId, Map<Long, Map<Long, Long>> values) {
        // A LinkedHashMap keeps the caller's order, so nonEmpty.keySet() lines up one-to-one with
        // the statement list built from the same map.
        Map<Long, Map<Long, Long>> nonEmpty = new LinkedHashMap<>();
        for (Map.Entry<Long, Map<Long, Long>> entry : values.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                nonEmpty.put(entry.getKey(), entry.getValue());
            }
        }
        if (!nonEmpty.isEmpty()) {
            List<String> sqls = buildInsertNestedSqls(accountId, nonEmpty);
            // Row keys whose inner map was empty were dropped above, so each key passed here has
            // exactly one INSERT in sqls.
            executeBatchForKeys(accountId, nonEmpty.keySet(), sqls);
        }
    }

    /**
     * Moves a value to a new key in place. Because key is the primary key, a plain UPDATE onto a
     * key that already exists violates that constraint instead of replacing the row.
     */
    public void updateKey(long accountId, long rowKey, long oldKey, long newKey) {
        String sql = "UPDATE `" + getTableNameForKey(accountId, rowKey) + "` SET `key`=" + newKey +
                " WHERE `key`=" + oldKey;
        executeForKey(accountId, rowKey, sql);
    }

    /**
     * Builds one multi-row statement in the map's iteration order: {5=10, 7=20} becomes "INSERT OR
     * REPLACE INTO `t` (`key`, `value`) VALUES (5, 10), (7, 20)".
     */
    private String buildInsertMapSql(long accountId, long rowKey, Map<Long, Long> values) {
        List<String> tuple = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : values.entrySet()) {
            tuple.add("(" + entry.getKey() + ", " + entry.getValue() + ")");
        }
        return "INSERT OR REPLACE INTO `" + getTableNameForKey(accountId, rowKey) + "` (`key`, `value`) VALUES " +
                Joiner.on(", ").join(tuple);
    }

    private List<String> buildInsertNestedSqls(long accountId, Map<Long, Map<Long, Long>> values) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> entry : values.entrySet()) {
            result.add(buildInsertMapSql(accountId, entry.getKey(), entry.getValue()));
        }
        return result;
    }

}
