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
        return getRegistryAccessor().getBufferLimit();
    }

    @Override
    protected LongMapCache getSecondaryStore() {
        return getRegistryAccessor().getBufferSize();
    }

    @Override
    protected LongMapCache getAllStore() {
        return getRegistryAccessor().getTotal();
    }

    @Override
    protected LongMapCache getMaxStore() {
        return getRegistryAccessor().getCounter();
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
