/*
 * Holds GroupInfo objects in a KeyedObjectStore through one lazily created instance; all storage
 * behaviour comes from the parent.
 */
package app.cache.store;

import app.cache.memory.KeyedObjectStore;
import app.group.detail.GroupInfo;

public final class ConfigStore extends KeyedObjectStore<GroupInfo> {

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static ConfigStore getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final ConfigStore instance = new ConfigStore();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    private ConfigStore() {
    }
}
