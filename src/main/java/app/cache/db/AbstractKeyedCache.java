/*
 * Keeps one database table per (group, key) pair and creates each table on first use. It remembers
 * in memory which pairs already exist. Subclasses supply the CREATE statements and a base table
 * name. Access methods call ensureKeyCreated or ensureKeysCreated before running their SQL.
 * Creating and dropping are serialized on one private lock, while the "already created" check
 * reads a concurrent set without locking.
 */
package app.cache.db;

import app.db.Database;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractKeyedCache extends BaseCache {

    /**
     * Serializes the check-then-create sequence and the drops, so two threads cannot run them
     * interleaved.
     */
    private final Object lock = new Object();
    /**
     * Holds getKeyId strings of tables created by this instance. It is a concurrent set so that
     * ensureKeyCreated can do its first check without the lock. It starts empty, so the first use
     * of each pair in a new instance runs the CREATE statements again against tables that may
     * already exist.
     */
    private Set<String> createdKeys = ConcurrentHashMap.newKeySet();

    AbstractKeyedCache(Database db, String name) {
        super(db, name);
    }

    /**
     * Returns the statements that create the table(s) for one pair. They run as one batch, and the
     * table should be the one named by getTableNameForKey, since that is the name removeKey drops.
     */
    protected abstract ImmutableList<String> getCreateStatementsForKey(long groupId, long key);

    protected abstract String getTableName();

    private void createTableForKey(long groupId, long id) {
        runSqlBatch(getCreateStatementsForKey(groupId, id));
    }

    private void createTablesForKeys(long userId, Set<Long> channels) {
        runSqlBatch(getCreateStatementsForKeys(userId, channels));
    }

    private void dropTableForKey(long groupId, long key) {
        dropTable(getTableNameForKey(groupId, key));
    }

    private void dropTable(String localName) {
        runSql("DROP TABLE IF EXISTS `" + localName + "`");
    }

    private boolean isKeyCreated(long groupId, long key) {
        return createdKeys.contains(getKeyId(groupId, key));
    }

    private void markKeyDropped(long groupId, long key) {
        createdKeys.remove(getKeyId(groupId, key));
    }

    private void markKeyCreated(long groupId, long key) {
        createdKeys.add(getKeyId(groupId, key));
    }

    private void markKeysCreated(long userId, Set<Long> channels) {
        for (long key : channels) {
            markKeyCreated(userId, key);
        }
    }

    private List<String> getCreateStatementsForKeys(long userId, Set<Long> channels) {
        List<String> sqlStatements = new ArrayList<>();
        for (long key : channels) {
            sqlStatements.addAll(getCreateStatementsForKey(userId, key));
        }
        return sqlStatements;
    }

    /**
     * Uses double-checked locking. The first check skips the lock for known pairs; the second,
     * inside the lock, stops two threads that both missed from creating the table twice. The pair
     * is marked only after the batch returns, so a failed CREATE is retried on the next call.
     */
    protected final void ensureKeyCreated(long groupId, long key) {
        if (!isKeyCreated(groupId, key)) {
            synchronized (lock) {
                if (!isKeyCreated(groupId, key)) {
                    createTableForKey(groupId, key);
                    markKeyCreated(groupId, key);
                }
            }
        }
    }

    /**
     * Always takes the lock, then gathers only the missing keys and creates them in one batch. For
     * example, keys {1,2,3} with 2 already known give one batch of the statements for 1 and 3. An
     * empty or fully known set runs no SQL.
     */
    protected final void ensureKeysCreated(long userId, Set<Long> channels) {
        synchronized (lock) {
            Set<Long> keysToCreate = new HashSet<>();
            for (long key : channels) {
                if (!isKeyCreated(userId, key)) {
                    keysToCreate.add(key);
                }
            }
            if (!keysToCreate.isEmpty()) {
                createTablesForKeys(userId, keysToCreate);
                markKeysCreated(userId, keysToCreate);
            }
        }
    }

    /**
     * Example: cache name c, table name msgs, group 3 and key 42 give c_msgs_3_42.
     */
    protected final String getTableNameForKey(long groupId, long key) {
        return getName() + "_" + getTableName() + "_" + getKeyId(groupId, key);
    }

    /**
     * Joins the two numbers with an underscore, e.g. (3, 42) gives "3_42". The same string is the
     * createdKeys entry and the table-name suffix.
     */
    protected final String getKeyId(long groupId, long key) {
        return groupId + "_" + key;
    }

    /**
     * Unmarks and drops the table under the lock, then calls ensureKeyCreated, which takes the
     * lock again, to recreate the table empty. The net effect is clearing the pair's rows rather
     * than removing its table.
     */
    public final void removeKey(long groupId, long key) {
        synchronized (lock) {
            markKeyDropped(groupId, key);
            dropTableForKey(groupId, key);
        }
        ensureKeyCreated(groupId, key);
    }

    public final void removeKeys(long userId, Set<Long> channels) {
        // Each key gets its own drop and recreate; an empty set does nothing.
        for (long key : channels) {
            removeKey(userId, key);
        }
    }
}
