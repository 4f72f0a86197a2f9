package app.data;

import app.cache.store.model.ErrorReportStore;
import app.chat.extension.UrlExtensionCodec;
import app.media.image.ImageFile;

import java.util.List;

public final class TagStore extends ErrorReportStore {	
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
