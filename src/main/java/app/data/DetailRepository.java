/*
 * Reads and writes per-profile detail entries as JSON text in the sync string map table, passing
 * the external key through StringDecrypter before each lookup or write.
 */
package app.data;

import app.group.info.CacheEntry;
import app.cache.db.StringMapTable;
import app.log.AsyncLog;
import app.notice.json.NoticeCodec;
import app.settings3.ConfigException;
import app.util2.StringDecrypter;

import com.google.common.base.Optional;

public final class DetailRepository extends StoreBase {
	private StringMapTable getDetailStore() {
		return getRegistryAccessor().getSyncSource();
	}
	
	public Optional<CacheEntry> getDetail(long profileId, String externalKey) {
		Optional<CacheEntry> options = Optional.absent();
		
		final Optional<String> value = getDetailStore().getValue(profileId, StringDecrypter.decrypt(externalKey));
		
		// A missing value and text that fails to parse both return absent; the parse error is only
		// logged, so callers cannot tell the two apart.
		try {
			if (value.isPresent())
				options = Optional.of(NoticeCodec.parseNotice(value.get()));
		}
		catch (final ConfigException e) {
			AsyncLog.exception(e);
		}
		
		return options;
	}
	
	public void saveDetail(long profileId, String externalKey, CacheEntry detail) {
		// Uses the same key transform as getDetail, so a saved detail is found again under the
		// same external key.
		getDetailStore().putValue(profileId, StringDecrypter.decrypt(externalKey), NoticeCodec.toJson(detail));
	}
}
