/*
 * Provides a single, eagerly created IdSetCache backed by the components' owner settings table.
 * Unlike the holder-based singletons here, the instance is built when the class initialises.
 */
package app.cache.store;

import app.cache.db.LongSetTable;

public final class MemberStore extends BaseStore {

    @Override
    protected LongSetTable getDao() {
        return getDatabase().getOwnerSettings();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static MemberStore getInstance() {
        return instance;
    }

    private static final MemberStore instance = new MemberStore();

    private MemberStore() {
    }
}
