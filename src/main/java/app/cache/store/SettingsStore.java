/*
 * Provides the single BooleanValueCache instance, created lazily by the holder class; all value
 * handling is inherited.
 */
package app.cache.store;

import app.cache.memory.BooleanValueCache;

public final class SettingsStore extends BooleanValueCache {

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static SettingsStore getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final SettingsStore instance = new SettingsStore();
    }

    private SettingsStore() {
    }
}
