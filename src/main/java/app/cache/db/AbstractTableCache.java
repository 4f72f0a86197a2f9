/*
 * Stores a typed key/value map for each group in that group's own two-column table, with a primary
 * `key` and a `value` that has a default. Subclasses convert keys and values to SQL literals and
 * back, and supply the column types and the default. Reads turn each returned row back into types
 * through stringToKey and stringToValue. Access goes through AbstractSqlCache, so a group's table
 * is created on first use. Empty inputs to getAll, removeAll, putAll and insertAllIgnore return
 * without touching the database.
 */
package app.cache.db;

import app.db.Database;
import app.log.AsyncLog;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Create different instances with different names for any different mapping needed
 * @see IntegerMapCache
 */
public abstract class AbstractTableCache<K, V> extends AbstractSqlCache {

    /**
     * The base table name. The per-group table is name_tableName_group, built by getTableNameFor.
     */
    private final String tableName;

    protected AbstractTableCache(Database db, String name, String tableName) {
        super(db, name);
        this.tableName = tableName;
    }

    /**
     * keyToString and valueToString must return SQL literals, because their output is pasted
     * directly into statements; StringMapCache, for example, wraps values in quotes. The reverse
     * methods receive raw column text.
     */
    protected abstract String keyToString(K t);
    protected abstract K stringToKey(String s);

    protected abstract String valueToString(V v);
    protected abstract V stringToValue(String s);

    /**
     * Also a literal; it is placed after DEFAULT in CREATE TABLE.
     */
    protected abstract String getDefaultValue();
    protected abstract String getKeySqlType();
    protected abstract String getValueSqlType();

    private Collection<String> keysToStrings(Collection<K> keys) {
        // Collections2.transform returns a lazy view, so keyToString runs when the Joiner iterates
        // it.
        return Collections2.transform(keys, this::keyToString);
    }

    private String buildDeleteSql(long group, Set<K> keys) {
        // Example: a LongMapCache named c with table t, group 5 and keys {1, 2} gives DELETE FROM
        // `c_t_5` WHERE `key` IN (1, 2). Its only caller passes non-empty sets.
        String tableName = getTableNameFor(group);
        String keysCsv = Joiner.on(", ").join(keysToStrings(keys));
        return "DELETE FROM `" + tableName + "` WHERE `key` IN (" + keysCsv + ")";
    }

    private String buildInsertIgnoreSql(long group, K k, V v) {
        // INSERT OR IGNORE leaves an existing row for the key unchanged.
        return "INSERT OR IGNORE INTO `" + getTableNameFor(group) + "` (`key`, `value`) VALUES (" +
                keyToString(k) + ", " + valueToString(v) + ")";
    }

    private List<String> buildInsertIgnoreStatements(long group, Map<K, V> map) {
        List<String> inserts = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inserts.add(buildInsertIgnoreSql(group, entry.getKey(), entry.getValue()));
        }
        return inserts;
    }

    private String buildInsertOrReplaceSql(long group, Map<K, V> map) {
        // Builds one multi-row statement. For example, {1:10, 2:20} ends with VALUES (1, 10),(2,
        // 20). OR REPLACE overwrites keys that already exist.
        List<String> keysAndValues = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            K key = entry.getKey();
            V value = entry.getValue();
            keysAndValues.add("(" + keyToString(key) + ", " + valueToString(value) + ")");
        }
        String tableName = getTableNameFor(group);
        return "INSERT OR REPLACE INTO `" + tableName + "` (`key`, `value`) VALUES " +
                Joiner.on(',').join(keysAndValues);
    }

    private long parseLongOrDefault(String str, long defaultValue) {
        // Catching Exception also covers null input. Any failure is logged and returns the
        // default.
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            AsyncLog.exception(e);
            return defaultValue;
        }
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * CREATE TABLE for each group
     */
    @Override
    protected ImmutableList<String> getCreateTableSql(long groupId) {
        // For IntegerMapCache this gives `key` INTEGER PRIMARY KEY, `value` INTEGER NOT NULL
        // DEFAULT -1.
        return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(groupId) + "` " +
                "(`key` " + getKeySqlType() + " PRIMARY KEY, " +
                "`value` " + getValueSqlType() + " NOT NULL DEFAULT " + getDefaultValue() + ")"
        );
    }

    /**
     * Get a single key value
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public Optional<V> getValue(long groupId, K key) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(groupId) + "` WHERE `key`=" + keyToString(key);
        // Absent when no row matches. querySingle creates the table first, so a new group reads as
        // absent instead of failing.
        return Optional.fromNullable(querySingle(groupId, sql)).transform(this::stringToValue);
    }

    /**
     * Get multiple kv values
     */
    public ImmutableMap<K, V> getAll(long groupId, Collection<K> keysToSelect) {
        Map<K, V> keyValues = new HashMap<>();
        // An empty key collection skips the query and gives an empty map. Requested keys with no
        // row are simply missing from the result.
        if (!keysToSelect.isEmpty()) {
            String keysCsv = Joiner.on(", ").join(keysToStrings(keysToSelect));
            String tableName = getTableNameFor(groupId);
            String sql = "SELECT `key`, `value` FROM `" + tableName + "` WHERE `key` IN (" + keysCsv + ")";
            List<Map<String, String>> rows = queryRows(groupId, sql);
            for (Map<String, String> row : rows) {
                K key = stringToKey(row.get("key"));
                V value = stringToValue(row.get("value"));
                keyValues.put(key, value);
            }
        }
        return ImmutableMap.copyOf(keyValues);
    }

    /**
     * Load all values from table of a single group
     */
    public Map<K, V> loadAll(long groupId) {
        String tableName = getTableNameFor(groupId);
        String allSql = "SELECT `key`, `value` FROM `" + tableName + "`";
        List<Map<String, String>> allRows = queryRows(groupId, allSql);
        // Returns a mutable HashMap, unlike getAll's immutable copy.
        Map<K, V> allKeyValues = new HashMap<>();
        for (Map<String, String> tableRows : allRows) {
            K key = stringToKey(tableRows.get("key"));
            V value = stringToValue(tableRows.get("value"));
            allKeyValues.put(key, value);
        }
        return allKeyValues;
    }

    @SuppressWarnings("SameParameterValue")
    protected long parseLong(String key) {
        // Gives -1 for text that is not a valid long.
        return parseLongOrDefault(key, -1);
    }

    public void remove(long group, K key) {
        removeAll(group, ImmutableSet.of(key));
    }

    public void removeAll(long group, Set<K> keys) {
        if (!keys.isEmpty()) {
            String sql = buildDeleteSql(group, keys);
            executeSql(group, sql);
        }
    }

    public void put(long group, K key, V value) {
        putAll(group, ImmutableMap.of(key, value));
    }

    public void putAll(long group, Map<K, V> newKeyValues) {
        // All entries go into one INSERT OR REPLACE statement; put calls this with a single entry.
        if (!newKeyValues.isEmpty()) {
            String insertSql = buildInsertOrReplaceSql(group, newKeyValues);
            executeSql(group, insertSql);
        }
    }

    public void insertAllIgnore(long group, Map<K, V> keyValues) {
        // Unlike putAll, sends one INSERT OR IGNORE per entry as a batch, so values already stored
        // are kept.
        if (!keyValues.isEmpty()) {
            List<String> insertStatements = buildInsertIgnoreStatements(group, keyValues);
            executeSqlBatch(group, insertStatements);
        }
    }

}
