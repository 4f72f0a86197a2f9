package app.data;

import app.cache.store.model.ErrorReportStore;
import app.chat.extension.UrlExtensionCodec;
import app.media.image.ImageFile;

import java.util.List;

public final class TagStore extends ErrorReportStore {	
	private static final long VERSION = 8;
	private static final long LAST_BATCH = 9;

	/**
	 * The stored data version (0 when none is stored).
	 */
	public int getCount() {
		try {
			return Integer.parseInt(getRegistry().getValueForKey(VERSION).or("0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setVersion(int version) {
		getRegistry().putValue(VERSION, String.valueOf(version));
	}

	/**
	 * Keeps the last server batch as its serialized text.
	 */
	public void remove(String batch) {
		getRegistry().putValue(LAST_BATCH, batch);
	}

	/**
	 * The last server batch's text, "" when none is stored.
	 */
	public String getLatestUuid() {
		return getRegistry().getValueForKey(LAST_BATCH).or("");
	}

	public List<ImageFile> getTags2() {
		// When key 3 is absent, an empty string goes to the parser instead of the read being
		// skipped.
		final String t = getRegistry().getValueForKey(3L).or("");
		return UrlExtensionCodec.parseUrlExtensions(t);
	}
	
	public void setTags(List<ImageFile> subscriptions) {
		// Overwrites the whole list stored under key 3.
		getRegistry().putValue(3L, UrlExtensionCodec.toUrlExtensionsJson(subscriptions));
	}
}
