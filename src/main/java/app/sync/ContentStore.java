/*
 * Acts as the ItemController for profile and conversation data. Reads go to ConversationCache
 * through getStore, and most writes go through the ChangeSync editor. A few writes and the batch
 * summary read go straight to ValueRepository under the getDuration key instead. Network lookups
 * build a request around the caller's UploadCallback and return its Cancelable, while mark-read
 * work is wrapped in a task and passed to reportEvent. The overridden hooks let the base class
 * route presence updates, removals and name lookups through these same stores.
 */
package app.sync;

import app.executor.NullExecutor;
import app.model.item.ItemController;
import app.model3.CaptionedTime;
import app.model3.Delay;
import app.model3.Expiry;
import app.model3.ItemRef;
import app.model3.Token;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.privacy.NamedEntity;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;
import app.auth.request.BlacklistFriendsHandler;
import app.auth.request.LikeListHandler;
import app.chat.count.Count;
import app.chat.list2.ConversationCache;
import app.data.ValueRepository;
import app.media.timestamp.TimestampHolder;
import app.model.presence.IdRecord;
import app.model.presence.Presence;
import app.session.model.PhoneCsrUidSource;
import app.session.model.PhoneCsrRidUidSource;
import app.sync.state2.ChangeSync;
import app.sync.task.chat.ChatDataTask;
import app.sync.task.chat.ChatRoomTask;
import app.upload2.UploadCallback;
import app.user.model.User;
import app.user.request.UserInformationRequest;
import app.user.request.UserInfoByHashRequest;
import app.user.request.UserProfileRequest;
import app.user.request.UserSearchRequest;
import app.user.request.UserStatusRequest;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentStore extends ItemController {

    private ValueRepository getFolderStore() {
        return ValueRepository.getInstance();
    }

    private SettingsStore getSettingsStore() {
        return SettingsStore.getInstance();
    }

    @Override
    protected ChangeSync getEditor() {
        return ChangeSync.getInstance();
    }

    /**
     * Goes through the ChangeSync editor, unlike saveMembers and saveRecipient, which write to
     * ValueRepository directly under the current key.
     */
    public void saveRecipients(List<? extends ProfileInfo> list) {
        getEditor().saveRecords(list);
    }

    public void saveMembers(List<ProfileInfo> infos) {
        getFolderStore().putEntities(getDuration(), infos);
    }

    public void saveTitles(Map<Long, String> titles) {
        getEditor().applyNameMap(titles);
    }

    public void saveNames(Map<Long, String> names) {
        getEditor().applyRemarkMap(names);
    }

    /**
     * setLastSeen and getLastSeen share one SettingsStore long field, keyed by the value
     * getDuration returns.
     */
    public void setLastSeen(long lastSeen) {
        getSettingsStore().updateLong(getDuration(), lastSeen);
    }

    public Optional<Long> getLastSeen() {
        return getSettingsStore().findLongValue(getDuration());
    }

    /**
     * Reads from ConversationCache, the store that getStore is overridden to return.
     */
    public NamedEntity getMessage(long uid) {
        return getStore().getEntity(uid);
    }

    public Map<Long, NamedEntity> getMessages(ImmutableSet<Long> ids) {
        return getStore().getEntryMap(ids);
    }

    /**
     * getEntityWithName receives uid2 first and uid1 second. Keep this order if either signature
     * changes.
     */
    public NamedEntity getMessageByPair(long uid1, long uid2) {
        return getStore().getEntityWithName(uid2, uid1);
    }

    public Map<Long, String> getTitles(Set<Long> uids) {
        return getStore().getDisplayNames(uids);
    }

    public String getTitle(long uid) {
        return getStore().getName(uid);
    }

    public OrderState getStatus(long uid) {
        return getStore().getGeneralOrDefault(uid);
    }

    public ProfileInfo getFolder(long uid) {
        return getStore().getEntityOrPlaceholder(uid);
    }

    @Override
    public void onGroupCreated(Presence presence) {
        getEditor().applyPresenceUpdate(presence);
    }

    public Optional<SignedEntry> getFolderInfo(long uid) {
        return getStore().findEntityInfo(uid);
    }

    public Optional<ProfileEditor> getSummary(long uid) {
        return getStore().findEntry(uid);
    }

    /**
     * Reads ValueRepository in one call, whereas getSummary asks ConversationCache for each id.
     */
    public ImmutableMap<Long, ProfileEditor> getSummaries(ImmutableSet<Long> ids) {
        return getFolderStore().getVerifiedValues(ids);
    }

    /**
     * An absent summary counts as not starred, so unknown users return false.
     */
    public boolean isStarred(long uid) {
        Optional<ProfileEditor> summary = getSummary(uid);
        return summary.isPresent() && summary.get().isPinned();
    }

    /**
     * The user is on the blacklist: the profile's "ib" flag, which isSearchable reports.
     */
    public boolean isArchived(long uid) {
        Optional<ProfileEditor> summary = getSummary(uid);
        return summary.isPresent() && summary.get().isSearchable();
    }

    public boolean isOfficial(long uid) {
        return User.UserType.OFFICIAL == getTypeOf(uid);
    }

    /**
     * perPage, offset and limit are boxed Longs passed unchanged into the request window, so a
     * null is forwarded as is.
     */
    public Cancelable requestListPage(UploadCallback callback, int page, Long perPage, Long offset, Long limit) {
        PhoneCsrRidUidSource window = new PhoneCsrRidUidSource(page, perPage, offset, limit);
        return new BlacklistFriendsHandler(callback, window).buildRequest();
    }

    public Cancelable requestListRange(UploadCallback callback, int page, Long offset, Long limit) {
        PhoneCsrUidSource source = new PhoneCsrUidSource(page, offset, limit);
        return new LikeListHandler(callback, source).buildRequest();
    }

    public Cancelable requestDetail(UploadCallback callback, long uid) {
        Expiry info = new Expiry(uid);
        return new UserProfileRequest(callback, info).createRequest();
    }

    public Cancelable requestUpdate(UploadCallback callback, Token info) {
        return new UserInfoByHashRequest(callback, info).buildRequest();
    }

    /**
     * On removal, only the ValueRepository entry for the record's id is invalidated;
     * ConversationCache is not touched here.
     */
    @Override
    public void onGroupRemoved(IdRecord record) {
        getFolderStore().invalidate(record.getId());
    }

    /**
     * An empty subtitle becomes null, so requestByName returns the no-op handle instead of sending
     * a request with an empty name.
     */
    public Cancelable requestByIdLookup(UploadCallback callback, long requestId) {
        return requestByName(callback, requestId, Strings.emptyToNull(getSubtitleOf(requestId)));
    }

    /**
     * A null or empty name yields the shared NoOpCancelable and sends nothing; otherwise the uid
     * and name go out together as a CaptionedTime.
     */
    public Cancelable requestByName(UploadCallback callback, long uid, String name) {
        if (!Strings.isNullOrEmpty(name)) {
            return new UserInformationRequest(callback, new CaptionedTime(uid, name)).createRequest();
        } else {
            return NoOpCancelable.getInstance();
        }
    }

    /**
     * Builds a ChatRoomTask around a TimestampHolder for the current key and hands it to
     * reportEvent; nothing is returned to cancel.
     */
    public void markAllRead() {
        TimestampHolder timestampHolder = new TimestampHolder(getDuration());
        reportEvent(new ChatRoomTask(timestampHolder));
    }

    public Cancelable requestSearch(UploadCallback callback, Delay contactRecord) {
        return new UserStatusRequest(callback, contactRecord).buildRequest();
    }

    /**
     * Same pattern as markAllRead, but scoped to one id through a Count task.
     */
    public void markRead2(long id) {
        Count countTask = new Count(getDuration(), id);
        reportEvent(new ChatDataTask(countTask));
    }

    public Cancelable requestSend(UploadCallback callback, ItemRef info) {
        return new UserSearchRequest(callback, info).buildRequest();
    }

    @Override
    protected ConversationCache getStore() {
        return ConversationCache.getInstance();
    }

    /**
     * Uses NullExecutor as the callback in place of a caller-supplied one, with the same
     * empty-name no-op rule as requestByName.
     */
    @Override
    public Cancelable findValue(long id, String value) {
        return requestByName(NullExecutor.getInstance(), id, value);
    }

    @Override
    public void setValue(long id, String value) {
        getEditor().updateRecordName(id, value);
    }

    /**
     * Asks the editor to mark the record read, whereas deleteItem below marks it dirty.
     */
    public void deleteMessage(long uid) {
        getEditor().markRecordRead(uid);
    }

    public void deleteItem(long uid) {
        getEditor().markRecordDirty(uid);
    }

    public Optional<ItemList> findEntry(long uid) {
        return getStore().findBotEntry(uid);
    }

    public void setStarred(long uid, boolean isStarred) {
        getEditor().setRecordFlag(uid, isStarred);
    }

    public void saveRecipient(ProfileInfo info) {
        getFolderStore().putEntity(getDuration(), info);
    }

    /**
     * Protected, but built only through the holder, which creates the single instance on the first
     * getInstance call.
     */
    protected ContentStore() {
    }

    public static ContentStore getInstance() {
        return ContentStoreHolder.instance;
    }

    private static class ContentStoreHolder {
        private static final ContentStore instance = new ContentStore();
    }
}
