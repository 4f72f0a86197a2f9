/*
 * Adds typed read and execute helpers over AbstractKeyedCache's per-pair tables. Each helper first
 * makes sure the pair's table exists, then runs the caller's SQL unchanged. The ids only pick
 * which table gets created, so the SQL must address that table itself, normally through
 * getTableNameForKey.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazy creates each DB table
 */
public abstract class AbstractTypedCache extends AbstractKeyedCache {

    protected AbstractTypedCache(Database db, String name) {
        super(db, name);
    }

    private Optional<Integer> readIntForKey(long groupId, long key, String sql) {
        Optional<String> result = readStringForKey(groupId, key, sql);
        if (result.isPresent()) {
            // Integer.parseInt throws NumberFormatException for non-numeric text instead of
            // returning absent.
            return Optional.of(Integer.parseInt(result.get()));
        } else {
            return Optional.absent();
        }
    }

    protected final void executeForKey(long groupId, long key, String sql) {
        ensureKeyCreated(groupId, key);
        runSql(sql);
    }

    protected final void executeBatchForKeys(long userId, Set<Long> channels, List<String> sqlStatements) {
        // All channel tables are ensured in one locked pass before any statement runs, so a batch
        // can touch several of them.
        ensureKeysCreated(userId, channels);
        runSqlBatch(sqlStatements);
    }

    protected final boolean readBooleanForKey(long groupId, long key, String sql) {
        ensureKeyCreated(groupId, key);
        // An absent value counts as 0, so only a stored 1 reads as true. readIntForKey ensures the
        // table again, which is a cheap set lookup.
        return 1 == readIntForKey(groupId, key, sql).or(0);
    }

    protected final List<String> queryStringListForKey(long groupId, long key, String sql) {
        ensureKeyCreated(groupId, key);
        return queryStringList(sql);
    }

    protected final Optional<Long> readLongForKey(long groupId, long key, String sql) {
        Optional<String> result = readStringForKey(groupId, key, sql);
        if (result.isPresent()) {
            // As in readIntForKey, non-numeric text throws instead of giving absent.
            return Optional.of(Long.parseLong(result.get()));
        } else {
            return Optional.absent();
        }
    }

    protected final List<Map<String, String>> queryRowsForKey(long groupId, long key, String sql) {
        ensureKeyCreated(groupId, key);
        return queryRowMaps(sql);
    }

    protected final Optional<String> readStringForKey(long groupId, long key, String sql) {
        ensureKeyCreated(groupId, key);
        return Optional.fromNullable(readValue(sql));
    }
}
