package app.cache.db;

import app.db.Database;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Grants ability to easily create/drop tables
 * Allows separation of namespace if the key is part of a group
 * Stores in-memory valid keys created with ensureTable
 */
public abstract class AbstractTableManager extends BaseCache {

    /**
     * A concurrent set, so ensureTable's first check can read it outside the lock.
     */
    private final Set<Long> loadedKeys = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    private final Object lock = new Object();

    AbstractTableManager(Database db, String name) {
        super(db, name);
    }

    protected abstract String getTableName();

    protected abstract void createTable(long groupId);

    /**
     * Drop, then recreate, which leaves an empty table. The recreation runs after the lock is
     * released.
     */
    public final void resetTable(long id) {
        synchronized (lock) {
            dropTable(id);
        }
        ensureTable(id);
    }

    public final void ensureTable(long id) {
        // Negative ids are never created or recorded. SQL for them runs against whatever table
        // already exists.
        if (isValidId(id) && !loadedKeys.contains(id)) {
            synchronized (lock) {
                if (!loadedKeys.contains(id)) {
                    createTable(id);
                    loadedKeys.add(id);
                }
            }
        }
    }

    /**
     * This synchronizes on lock, the same lock that ensureTable and resetTable use.
     */
    public final void dropTable(long id) {
        synchronized (lock) {
            loadedKeys.remove(id);
            String tableName = getTableNameFor(id);
            runSql("DROP TABLE IF EXISTS `" + tableName + "`");
        }
    }

    /**
     * For example, name n, table t and id 42 give n_t_42.
     */
    protected final String getTableNameFor(long id) {
        return getName() + "_" + getTableName() + "_" + id;
    }

    private boolean isValidId(long id) {
        return 0 <= id;
    }
}
