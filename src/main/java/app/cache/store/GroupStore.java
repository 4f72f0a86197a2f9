/*
 * Provides the single IdSetCache whose backing LongSetTable is the components' bound table,
 * reached through BaseStore.getDatabase; everything else is inherited.
 */
package app.cache.store;

import app.cache.db.LongSetTable;

public final class GroupStore extends BaseStore {

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static GroupStore getInstance() {
        return Holder.instance;
    }

    @Override
    protected LongSetTable getDao() {
        return getDatabase().getBound();
    }

    private static class Holder {
        private static final GroupStore instance = new GroupStore();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    private GroupStore() {
    }
}
