/*
 * Stores, for each account, a list of strings under each long key, with an autoincrement id giving
 * each row its insertion position. Values go into the SQL through quote, which wraps them in
 * single quotes and doubles any inside. They are read back as stored, with no further decoding.
 * Lookups run both from key to values and from value to keys, and getMaxKey reports the largest
 * key in use. Inserts never name the id, so each put adds rows and a value can appear several
 * times under one key.
 */
package app.cache.db;

import app.db.Database;
import app.util.collect.StringUtils;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StringValueTable extends AbstractSqlCache {
    private final String tableName;

    public StringValueTable(Database database, String cacheName, String tableName) {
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
                        "`value` TEXT NOT NULL DEFAULT '')"
        );
    }

    /**
     * Ordering by id returns values in insertion order: putValues(a, 4, ["x", "y"]) followed by
     * putValue(a, 4, "z") reads back x, y, z.
     */
    public List<String> getValuesByKey(long accountId, long key) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) + "` WHERE `key`=" + key + " ORDER BY `id`";
        return queryStrings(accountId, sql);
    }


    /**
     * There is no ORDER BY here, and the values for all keys come back in one flat list without
     * their keys.
     */
    public List<String> getValuesByKeys(long accountId, Set<Long> keys) {
        String sql = "SELECT `value` FROM `" + getTableNameFor(accountId) +
                "` WHERE `key` IN (" + Joiner.on(',').join(keys) + ")";
        return queryStrings(accountId, sql);
    }

    public Optional<Long> getKeyByValue(long accountId, String value) {
        String sql = "SELECT `key` FROM `" + getTableNameFor(accountId) + "` WHERE `value`=" + quote(value);
        String key = querySingle(accountId, sql);
        // A result that StringUtils.isEmpty accepts counts as no match; any other result must
        // parse as a long.
        if (StringUtils.isEmpty(key)) {
            return Optional.absent();
        }
        return Optional.of(Long.parseLong(key));
    }

    /**
     * Each value is quoted separately and joined with commas, so ["a", "b'c"] becomes IN
     * ('a','b''c'). The result is a set, so a key matched by several values appears once.
     */
    public Set<Long> getKeysByValues(long accountId, Collection<String> values) {
        List<String> quotedValues = new ArrayList<>();
        for (String value : values) {
            quotedValues.add(quote(value));
        }
        String valuesString = Joiner.on(',').join(quotedValues);
        String sql = "SELECT `key` FROM `" + getTableNameFor(accountId) +
                "` WHERE `value` IN (" + valuesString + ")";
        List<String> keys = queryStrings(accountId, sql);
        Set<Long> result = new HashSet<>();
        for (String key : keys) {
            result.add(Long.parseLong(key));
        }
        return result;
    }

    public long getMaxKey(long accountId) {
        String sql = "SELECT MAX(`key`) FROM `" + getTableNameFor(accountId) + "`";
        long key = queryLong(accountId, sql);
        // Results at or below zero, such as the column default of -1, are reported as 0.
        if (key <= 0L) {
            return 0L;
        } else {
            return key;
        }
    }

    public void putValue(long accountId, long key, String value) {
        executeSql(accountId, buildInsertSql(accountId, key, value));
    }

    public void putValues(long accountId, long key, Collection<String> values) {
        if (!values.isEmpty()) {
            executeSql(accountId, buildInsertCollectionSql(accountId, key, values));
        }
    }

    private String buildInsertSql(long accountId, long key, String value) {
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`key`, `value`) VALUES (" + key + ", " + quote(value) + ")";
    }

    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * All entries of all keys go into one multi-row statement: {1=[a, b], 2=[c]} gives VALUES (1,
     * 'a'),(1, 'b'),(2, 'c').
     */
    private String buildInsertMultimapSql(long accountId, Multimap<Long, String> multimap) {
        List<String> tuples = new ArrayList<>();
        for (Map.Entry<Long, String> entry : multimap.entries()) {
            tuples.add("(" + entry.getKey() + ", " + quote(entry.getValue()) + ")");
        }
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`key`, `value`) VALUES " + Joiner.on(',').join(tuples);

    }

    private String buildInsertCollectionSql(long accountId, long key, Collection<String> values) {
        List<String> tuples = new ArrayList<>();
        for (String value : values) {
            tuples.add("(" + key + ", " + quote(value) + ")");
        }
        return "INSERT OR REPLACE INTO `" + getTableNameFor(accountId) +
                "` (`key`, `value`) VALUES " + Joiner.on(',').join(tuples);
    }

    /**
     * Empty multimaps are skipped because the statement would otherwise have no tuples after
     * VALUES.
     */
    public void putMultimap(long accountId, Multimap<Long, String> multimap) {
        if (!multimap.isEmpty()) {
            executeSql(accountId, buildInsertMultimapSql(accountId, multimap));
        }
    }

}
