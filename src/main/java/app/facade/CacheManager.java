/*
 * Process-wide singleton that reads and writes CacheEntry values by string key, handing each call
 * straight to the ConfigStore singleton and holding no state of its own.
 */
package app.facade;

import app.group.info.CacheEntry;
import app.sync.ConfigStore;
import com.google.common.base.Optional;

public final class CacheManager {
	public static CacheManager getInstance() {
		return InstanceHolder.instance;
	}

	private ConfigStore getService() {
		return ConfigStore.getInstance();
	}

	public Optional<CacheEntry> findEntry(String key) {
		return (
				getService().getItem(key)
		);
	}

	public void putEntry(String key, CacheEntry entry) {
		getService().setItem(key, entry);
	}

	private CacheManager() {}

	/**
	 * This holder class is initialized on the first getInstance call, so the one instance is built
	 * lazily and only once.
	 */
	private static class InstanceHolder {
		private static final CacheManager instance = new CacheManager();
	}
}
