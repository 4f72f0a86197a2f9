/*
 * Reads and saves CacheEntry values by namespace string in the DetailRepository that ChatManager
 * exposes as its draft store, scoped by the value getDuration returns.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.data.ChatManager;
import app.data.DetailRepository;
import app.group.info.CacheEntry;

import com.google.common.base.Optional;

public final class ConfigStore extends LoggerSupport {

    private DetailRepository getStoreHandle() {
        return ChatManager.getInstance().getDraftStore();
    }

    public static ConfigStore getInstance() {
        return ConfigStoreHolder.instance;
    }

    public Optional<CacheEntry> getItem(String namespace) {
        return getStoreHandle().getDetail(getDuration(), namespace);
    }

    public void setItem(String ns, CacheEntry item) {
        DetailRepository db = getStoreHandle();
        db.saveDetail(getDuration(), ns, item);
    }

    private ConfigStore() {
    }

    /**
     * Created lazily when getInstance first loads this holder class.
     */
    private static class ConfigStoreHolder {
        private static final ConfigStore instance = new ConfigStore();
    }
}
