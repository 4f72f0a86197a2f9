package app.cache.counter;

import app.cache.db.LongMapCache;

/**
 * Wires the same counter operations to the secondary main, limit, progress and max tables.
 * getSecondaryStore() again means the limit table. Secondary is the private chats' side
 * (ActionEventHub), with the same four cursors as PrimaryCounterCache.
 */
public final class SecondaryCounterCache extends CounterStoreBase {
    public static SecondaryCounterCache getInstance() {
        return SecondaryCounterCacheHolder.instance;
    }

    @Override
    protected LongMapCache getPrimaryStore() {
        return getRegistryAccessor().getTotal();
    }

    @Override
    protected LongMapCache getSecondaryStore() {
        return getRegistryAccessor().getBufferSize();
    }

    @Override
    protected LongMapCache getAllStore() {
        return getRegistryAccessor().getBufferLimit();
    }

    @Override
    protected LongMapCache getMaxStore() {
        return getRegistryAccessor().getCounter();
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
