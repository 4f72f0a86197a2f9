package app.cache.counter;

import app.cache.db.LongMapCache;

/**
 * Wires the same counter operations to the secondary main, limit, progress and max tables.
 * getSecondaryStore() again means the limit table.
 */
public final class SecondaryCounterCache extends CounterStoreBase {
    public static SecondaryCounterCache getInstance() {
        return SecondaryCounterCacheHolder.instance;
    }

    @Override
    protected LongMapCache getPrimaryStore() {
        return getRegistryAccessor().getSignature();
    }

    @Override
    protected LongMapCache getSecondaryStore() {
        return getRegistryAccessor().getPayload();
    }

    @Override
    protected LongMapCache getAllStore() {
        return getRegistryAccessor().getWindow();
    }

    @Override
    protected LongMapCache getMaxStore() {
        return getRegistryAccessor().getLease();
    }

    private SecondaryCounterCache() {
    }

    private static class SecondaryCounterCacheHolder {
        /**
         * Created on the first getInstance() call.
         */
        private static final SecondaryCounterCache instance = new SecondaryCounterCache();

    }
}
