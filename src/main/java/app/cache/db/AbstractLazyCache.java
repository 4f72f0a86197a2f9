/*
 * Runs a subclass's schema setup at most once per instance, before first use, and names its table
 * from the cache name and a subclass table name.
 */
package app.cache.db;

import app.db.Database;

/**
 * Creates its schema lazily, once, on first use (double-checked locking)
 */
public abstract class AbstractLazyCache extends BaseCache {

    private final Object lock = new Object();
    /**
     * Volatile so the unlocked read sees the value published under the lock. It is set only after
     * initializeSchema returns, so a setup that throws is retried.
     */
    private volatile boolean isDatabaseSetup = false;

    AbstractLazyCache(Database db, String name) {
        super(db, name);
    }

    protected abstract String getTableName();
    protected abstract void initializeSchema();

    final void ensureInitialized() {
        if (!isDatabaseSetup) {
            synchronized (lock) {
                if (!isDatabaseSetup) {
                    initializeSchema();
                    isDatabaseSetup = true;
                }
            }
        }
    }

    /**
     * Example: cache name c and table name tags give c_tags.
     */
    final String getQualifiedTableName() {
        return getName() + "_" + getTableName();
    }
}
