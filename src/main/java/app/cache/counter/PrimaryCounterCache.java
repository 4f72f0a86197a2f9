package app.cache.counter;

import app.cache.db.LongMapCache;

/**
 * Wires the counter operations to the primary main, limit, progress and max tables. Here
 * getSecondaryStore() means the limit table.
 */
public final class PrimaryCounterCache extends CounterStoreBase {
    public static PrimaryCounterCache getInstance() {
        return PrimaryCounterCacheHolder.instance;
    }

    @Override
    protected LongMapCache getPrimaryStore() {
        return getDatabase().getPrimaryMainCounters();
    }

    @Override
    protected LongMapCache getSecondaryStore() {
        return getDatabase().getPrimaryLimitCounters();
    }

    @Override
    protected LongMapCache getAllStore() {
        return getDatabase().getPrimaryProgressCounters();
    }

    @Override
    protected LongMapCache getMaxStore() {
        return getDatabase().getPrimaryMaxCounters();
    }

    private PrimaryCounterCache() {
    }

    private static class PrimaryCounterCacheHolder {
        /**
         * Created on the first getInstance() call.
         */
        private static final PrimaryCounterCache instance = new PrimaryCounterCache();

    }
}
