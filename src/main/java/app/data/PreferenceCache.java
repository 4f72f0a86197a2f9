/*
 * Caches the enabled flag and the limit from the settings store in memory, loading each on first
 * read and writing through only when the value changes. Every method synchronizes on the instance,
 * and reset forces both values to reload.
 */
package app.data;

import app.sync.SettingsStore;

import com.google.common.base.Optional;

public final class PreferenceCache {
	public static PreferenceCache getInstance() {
		return INSTANCE;
	}
	
	private static final PreferenceCache INSTANCE = new PreferenceCache();
	
	private Optional<Boolean> enabledCache = Optional.absent();
	
	private Optional<Long> limitCache = Optional.absent();
	
	public synchronized long getLimit() {
		if (!limitCache.isPresent()) {
			limitCache = Optional.of(SettingsStore.getInstance().getStoredLimit());
		}
		
		return limitCache.or(-1L);
	}
	
	public synchronized boolean isEnabled() {
		if (!enabledCache.isPresent()) {
			enabledCache = Optional.of(SettingsStore.getInstance().getStoredEnabled());
		}
		
		return enabledCache.get();
	}
	
	public synchronized void reset() {
		enabledCache = Optional.absent();
		limitCache = Optional.absent();
	}
	
	public synchronized void setEnabled(boolean flag) {
		if(!enabledCache.isPresent()) {
			enabledCache = Optional.of(SettingsStore.getInstance().getStoredEnabled());
		}

		// The cache was just filled, so the new flag is compared with the stored value and an
		// unchanged flag causes no write.
		if (enabledCache.or(false) != flag) {
			enabledCache = Optional.of(flag);
			SettingsStore.getInstance().setStoredEnabled(flag);
		}
	}
	
	public synchronized void setLimit(long limit) {
		// Unlike setEnabled, this loads nothing first: with an empty cache the comparison is
		// against -1, so setLimit(-1) before any read writes nothing.
		if (limitCache.or(-1L) != limit) {
			limitCache = Optional.of(limit);
			SettingsStore.getInstance().setStoredLimit(limit);
		}
	}
	
	private PreferenceCache() {
		
	}
}
