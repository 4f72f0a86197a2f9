/*
 * Provides a lazily created singleton that answers account reads and starts sync requests. Nearly
 * every call is delegated to the SyncHelper singleton; tag parsing goes to MessageStore and device
 * info to LocaleLookup. The class keeps no state of its own, and each method fetches the helper at
 * call time, so results reflect whatever the helper holds at that moment. The create methods pass
 * the caller's UploadCallback through and return the helper's Cancelable, which the caller can use
 * to stop the request.
 */
package app.facade;

import message.content.LabelPair;
import app.chat.model.ChatModelConverter;
import app.locator.ServiceLocator;
import app.feed.message.Message;
import app.model4.TokenInfo;
import app.upload2.UploadCallback;
import app.sync.LocaleLookup;
import app.sync.MessageStore;
import app.sync.SyncHelper;
import app.chat.model2.Chat;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableList;

public final class AccountState {

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches Holder, and class
     * initialization makes this thread-safe without locking.
     */
    private static class Holder {
        private static final AccountState INSTANCE = new AccountState();
    }

    public static AccountState getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * This static method needs no instance; the conversion is done entirely by ChatModelConverter.
     */
    public static ImmutableList<Chat> convert(
            ImmutableList<Message> messages
    ) {
        return ChatModelConverter.convertAll(messages);
    }

    /**
     * The helper is looked up on each call rather than kept in a field, so this facade holds no
     * reference of its own.
     */
    private SyncHelper getSyncHelper() {
        return SyncHelper.getInstance();
    }

    private LocaleLookup getLocaleLookup() {
        return LocaleLookup.getInstance();
    }

    private MessageStore getMessageStore() {
        return MessageStore.getInstance();
    }

    private AccountState() {}

    public int getCount() {
        return getSyncHelper().getPrimaryCount();
    }

    public int getMaxSize() {
        return getSyncHelper().getSecondaryCount();
    }

    public ImmutableList<Long> getIds() {
        return getSyncHelper().getItemIds();
    }

    /**
     * The string is the helper's formatted secondary count, so it matches getMaxSize rendered as
     * text.
     */
    public String getToken() {
        return getSyncHelper().formatSecondaryCount();
    }

    public String getName() {
        return getSyncHelper().getDescription();
    }

    /**
     * The tags come from two steps: the helper's title string is read, then MessageStore parses
     * that string into TokenInfo entries.
     */
    public ImmutableList<TokenInfo> getTags() {
        String tagStr = getSyncHelper().getTitle();
        return getMessageStore().parseMessages(tagStr);
    }

    public LabelPair getDeviceInfo() {
        // The session's cache-type value and the helper's subtitle string are both handed to
        // LocaleLookup, which builds the returned pair.
        int reporter = ServiceLocator.getSessionState().getCacheType().getValue();
        String deviceInfoStr = getSyncHelper().getSubtitle();
        LabelPair localeMeta = getLocaleLookup().getLocaleMeta(reporter, deviceInfoStr);
        return localeMeta;
    }

    public int getVersion() {
        return getSyncHelper().getSize();
    }

    public long getTimestamp() {
        return getSyncHelper().getCurrentId();
    }

    public boolean isLoggedIn() {
        return getSyncHelper().isLoggedIn();
    }

    public boolean isValid(long chatId) {
        return getSyncHelper().matchesId(chatId);
    }

    /**
     * Each create method forwards the callback and its arguments unchanged to a different
     * SyncHelper request method, and returns that method's Cancelable.
     */
    public Cancelable createTask(UploadCallback callback, Long mId) {
        return getSyncHelper().requestWithId(callback, mId);
    }

    public Cancelable createSimpleTask(UploadCallback callback) {
        return getSyncHelper().requestWithPart(callback);
    }

    public Cancelable createIndexedTask(UploadCallback callback, int postId, Long mId) {
        return getSyncHelper().requestPagedSync(callback, postId, mId);
    }

    public Cancelable createCountedTask(UploadCallback callback,  int limit, Long currentId) {
        return getSyncHelper().requestSyncSlice(callback, limit, currentId);
    }

    public Cancelable createTimedTask(UploadCallback callback, long timestamp) {
        return getSyncHelper().requestWithTimestamp(callback, timestamp);
    }
}
