/*
 * Stores TypedRecord lists in the app.data MessageStore singleton under the value getDuration
 * returns, converting them with SummaryMapper first. It also builds blacklist edit requests and
 * returns their Cancelable handles to the caller.
 */
package app.sync;

import app.auth.request.BlacklistHandler;
import app.auth.request.EditBlacklistHandler;
import app.blacklist.BlacklistAction;
import app.cache.base2.LoggerSupport;
import app.data.MessageStore;
import app.event2.TypedRecord;
import app.model.mapping.SummaryMapper;
import app.session.model.Filter;
import app.session.model.Timing;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableSet;

import java.util.List;

public final class ChangeStore extends LoggerSupport {

    protected MessageStore getChangeStore() {
        return MessageStore.getInstance();
    }

    private ChangeStore() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static class ChangeStoreHolder {
        private static final ChangeStore instance = new ChangeStore();
    }

    public static ChangeStore getInstance() {
        return ChangeStoreHolder.instance;
    }
	
	/**
	 * An empty list is skipped rather than written, so only clearChanges removes what is stored.
	 */
	public final void saveChanges(List<TypedRecord> records) {
        if (!records.isEmpty()) {
            getChangeStore().setItems(getDuration(), SummaryMapper.toEntries(records));
        }
    }

    public final void clearChanges() {
        getChangeStore().removeItem(getDuration());
    }

    public Cancelable requestChange(UploadCallback callback, Filter filter) {
        return new EditBlacklistHandler(callback, filter).buildRequest();
    }

    public Cancelable requestBatch(UploadCallback callback, Timing filter) {
        return new BlacklistHandler(callback, filter).submitRequest();
    }

    /**
     * Wraps the one uid in a single-element set tagged REMOVE_FROM_BLACKLIST and delegates to
     * requestChange.
     */
    public Cancelable requestRemoveFromBlacklist(long uid, UploadCallback callback) {
        return requestChange(callback, new Filter(ImmutableSet.of(uid), BlacklistAction.REMOVE_FROM_BLACKLIST));
    }
}
