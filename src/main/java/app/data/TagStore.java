package app.data;

import app.cache.store.model.ErrorReportStore;
import app.chat.extension.UrlExtensionCodec;
import app.media.image.ImageFile;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class TagStore extends ErrorReportStore {	
	private static final long VERSION = 8;
	private static final long LAST_BATCH = 9;
	private static final long READY = 10;
	private static final long CHAT_IDS = 20;
	private static final long NEXT_SYNC_TIME = 21;
	private static final long ACCOUNT_NAME = 22;
	private static final long ACCOUNT_NAME_UPDATED_AT = 23;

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
	 * Whether the stored profile data is in step with the server, kept as "1" or "0".
	 */
	public void setReady(boolean ready) {
		getRegistry().putValue(READY, ready ? "1" : "0");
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

	/**
	 * Drops every value this store keeps.
	 */
	public void clear() {
		for (long key : new long[] {3L, VERSION, LAST_BATCH, READY, CHAT_IDS, NEXT_SYNC_TIME, ACCOUNT_NAME,
				ACCOUNT_NAME_UPDATED_AT}) {
			getRegistry().deleteKey(key);
		}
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

	/**
	 * The bot chat ids of the last bot list, in their stored order (empty when none is stored).
	 */
	public ImmutableList<Long> getChatIds() {
		ImmutableList.Builder<Long> ids = ImmutableList.builder();
		for (String id : Splitter.on(',').omitEmptyStrings().split(getRegistry().getValueForKey(CHAT_IDS).or(""))) {
			ids.add(Long.parseLong(id));
		}
		return ids.build();
	}

	public void setChatIds(ImmutableList<Long> chatIds) {
		getRegistry().putValue(CHAT_IDS, Joiner.on(',').join(chatIds));
	}

	/**
	 * Stores the bot chat ids together with the server time from which the list is due again.
	 */
	public void setChatIdsWithTime(ImmutableList<Long> chatIds, long nextSyncTime) {
		setChatIds(chatIds);
		getRegistry().putValue(NEXT_SYNC_TIME, String.valueOf(nextSyncTime));
	}

	public Optional<Long> getNextSyncTime() {
		return readLong(NEXT_SYNC_TIME);
	}

	public Optional<String> getAccountName() {
		return getRegistry().getValueForKey(ACCOUNT_NAME);
	}

	public void setAccountName(String name) {
		getRegistry().putValue(ACCOUNT_NAME, name);
	}

	public Optional<Long> getAccountNameUpdatedAt() {
		return readLong(ACCOUNT_NAME_UPDATED_AT);
	}

	public void setAccountNameUpdatedAt(long time) {
		getRegistry().putValue(ACCOUNT_NAME_UPDATED_AT, String.valueOf(time));
	}

	private Optional<Long> readLong(long key) {
		Optional<String> value = getRegistry().getValueForKey(key);
		return value.isPresent() ? Optional.of(Long.parseLong(value.get())) : Optional.<Long>absent();
	}
}
