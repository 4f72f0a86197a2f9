package app.cache.counter;

import app.cache.db.LongMapCache;

/**
 * Wires the counter operations to the primary main, limit, progress and max tables. Here
 * getSecondaryStore() means the limit table. Primary is the group chats' side (SessionEventHub):
 * main is their read cursor, limit the first received, progress the last received and max the
 * opposite read cursor.
 */
public final class PrimaryCounterCache extends CounterStoreBase {
    public static PrimaryCounterCache getInstance() {
        return PrimaryCounterCacheHolder.instance;
    }

    @Override
    protected LongMapCache getPrimaryStore() {
        return getRegistryAccessor().getWindow();
    }

    @Override
    protected LongMapCache getSecondaryStore() {
        return getRegistryAccessor().getPayload();
    }

    @Override
    protected LongMapCache getAllStore() {
        return getRegistryAccessor().getSignature();
    }

    @Override
    protected LongMapCache getMaxStore() {
        return getRegistryAccessor().getLease();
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
