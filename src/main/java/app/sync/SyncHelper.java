/*
 * Singleton bridge between the UI, the account's server requests and the local stores. Most public
 * request methods wrap their arguments in one payload, pass it with the caller's callback to a
 * request or handler object, and return that object's Cancelable. The handle methods and
 * onEditSettings take server replies and write them into the stores, and each of them changes
 * nothing unless the holder's getSource() is true. The class holds no fields of its own:
 * getState() gives the app.state SettingsStore, getConfig() and getPrefsStore() both give the same
 * SettingsStore singleton, and ContentStore, ChatManager and GroupMemberStore hold items and ids,
 * with every ChatManager and GroupMemberStore call keyed by getCurrentId().
 */
package app.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import app.auth.request.ActivityStatusHandler;
import app.auth.request.BindPasswordHandler;
import app.auth.request.CancelBindPasswordHandler;
import app.auth.request.ChangeEmailHandler;
import app.auth.request.ChangePasswordHandler;
import app.auth.request.EditMyInfoHandler;
import app.auth.request.EditPrivacyHandler;
import app.auth.request.EditSettingsHandler;
import app.auth.request.MyQRCodeHandler;
import app.auth.request.RemoveAccountRequest;
import app.auth.request.SendActivationEmailRequest;
import app.auth.request.SendRecoverCodeEmailRequest;
import app.auth.request.SendRecoverCodeEmailWithoutLoginRequest;
import app.auth.request.SetUsernameRequest;
import app.auth.request.UnbindPasswordHandler;
import app.auth.request.UserDataRequest;
import app.auth.request.UserTagHandler;
import app.auth.request.VerifyPasswordHandler;
import app.auth.request.VerifyRecoverCodeHandler;
import app.auth.request.VerifyRecoverCodeNoLoginHandler;
import app.chat.core.listener.SettingsListener;
import app.chat.list.ConversationListManager;
import app.chat.settings.AccountHolder;
import app.chat.settings.MetaHolder;
import app.chat.settings.ProfileHolder;
import app.chat.settings.TokenHolder;
import app.chat.timestamp.TimestampValue;
import app.data.ChatManager;
import app.data.mapping.IdExtractors;
import app.im.guls.GetUserList;
import app.locator.ServiceLocator;
import app.model.item.ItemViewModel;
import app.model3.Label;
import app.privacy.ProfileInfo;
import app.privacy.ShareMode;
import app.privacy.VisibilityMode;
import app.session.SessionBase;
import app.session.model.Caption;
import app.session.model.CodeHolder;
import app.session.model.Heading;
import app.session.model.LabelHolder;
import app.session.model.LocalePair;
import app.session.model.Measure;
import app.session.model.NameHolder;
import app.session.model.NamePair;
import app.session.model.NamedValue;
import app.session.model.Product;
import app.session.model.PrivacyVisibilityChange;
import app.session.model.AccountSettingsChange;
import app.session.model.Token;
import app.session.model.Wrapper;
import app.settings2.DeleteChatMessageRequest;
import app.settings2.GroupMessageRequest;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.settings4.DetailsMode;
import app.settings5.ConfigHolder;
import app.settings5.NotificationMode;
import app.settings5.TimedToken;
import app.settings5.UserSettings;
import app.sync.task.group.GroupMemberTask;
import app.ticket.link.NullableId;
import app.ticket.link.PrimitiveId;
import app.ticket.model.TicketList;
import app.upload2.Language;
import app.upload2.UploadCallback;
import app.user.request.InvisibleUserListRequest;
import app.util.Branch;
import app.util.EmptyBranch;
import app.util.collect.Cancelable;
import app.util2.UrlUtils;
import group.binding.GroupBinding;
import app.order.model.OrderState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SettingsListener through onEditSettings; getItem() hands the base ItemViewModel the
 * same app.state store that getState() returns.
 */
public final class SyncHelper extends ItemViewModel implements SettingsListener {

    /**
     * Outside the app.sync package, the only instance comes from getInstance(), because the class
     * is final and this constructor is protected.
     */
    protected SyncHelper() {
    }

    /**
     * Rebuilds the response's groups from its ids: each id is looked up in the ContentStore
     * summaries, and the list keeps id order. An id with no summary is skipped, so three ids with
     * one missing give a two-element list, and no ids give an empty list.
     */
    private void fillItemsFromIds(TicketList ticketResponseList) {

        List<Long> idList = IdExtractors.listIds(ticketResponseList);

        List itemList = new ArrayList<>();

        Iterator<Long> it = idList.iterator();

        while (it.hasNext()) {

            long id = it.next();

            Optional optional = getItemStore().getSummary(id);

            if (optional.isPresent()) {

                itemList.add(optional.get());
            }
        }
        ticketResponseList.setGroups(itemList);
    }

    /**
     * The instance is created when Holder is first loaded, so the first call builds it and later
     * calls return the same object.
     */
    public static SyncHelper getInstance() {
        return Holder.INSTANCE;
    }

    private long getServerTime() {
        return UrlUtils.currentServerTime();
    }

    private ConversationListManager getLocalSettings() {
        return ConversationListManager.getInstance();
    }

    private ContentStore getItemStore() {
        return ContentStore.getInstance();
    }

    private SettingsStore getPrefsStore() {
        return SettingsStore.getInstance();
    }

    /**
     * Copies each present field of the returned Product into the app.state store and leaves absent
     * fields untouched. The mapping is name to summary, label to label, code to name, priority to
     * rank, count to priority and limit to level.
     */
    private void applyUserInfo(MetaHolder holder) {

        Product meta = holder.getMeta();

        if (meta.getName().isPresent()) {
            getState().setSummary(meta.getName().get());
        }

        if (meta.getLabel().isPresent()) {
            getState().setLabel(meta.getLabel().get());
        }

        if (meta.getCode().isPresent()) {
            getState().setName(meta.getCode().get());
        }

        if (meta.getPriority().isPresent()) {
            getState().setRank(meta.getPriority().get());
        }

        if (meta.getCount().isPresent()) {
            getState().setPriority(meta.getCount().get());
        }

        // The category is stored as a JSON object string with one language key whose value is an
        // object holding "pv" (the contact's email) and "ct" (its name).
        if (holder.getMeta().getCategory().isPresent()) {

            Config json1 = ConfigRegistry.create();

            // The session's cache type value picks the key; when it equals Language.UNKNOW's
            // value, the English value is used instead.
            int value = ServiceLocator.getSessionState().getCacheType().getValue();

            // keyed by the current language, English when it is unknown
            String key = String.valueOf(Language.ENGLISH.getValue());

            if (value != Language.UNKNOW.getValue()) {
                key = String.valueOf(value);
            }

            Config json2 = ConfigRegistry.create();

            json2.put("pv", meta.getCategory().get().getEmail());
            json2.put("ct", meta.getCategory().get().getName());

            json1.put(key, json2);

            // Storing the whole object replaces any signature saved earlier, so entries under
            // other language keys are lost.
            getState().setSignature(json1.toString());
        }

        if (meta.getLimit().isPresent()) {
            getState().setLevel(meta.getLimit().get());
        }

        // Each Product.Item becomes one JSON object with keys utid, clr, tit and reverse, in the
        // list's order. The array string replaces the stored alias, and an empty list stores an
        // empty array.
        if (holder.getMeta().getItems().isPresent()) {

            ConfigArray array = ConfigRegistry.createArray();

            Iterator<Product.Item> it = holder.getMeta().getItems().get().iterator();

            while (it.hasNext()) {

                Product.Item item = it.next();

                Config json = ConfigRegistry.create();

                json.put("utid", item.getId());
                json.put("clr", item.getTitle());
                json.put("tit", item.getCode());
                json.put("reverse", item.getQuantity());

                array.put(json);
            }

            getState().setAlias(array.toString());
        }
    }

    /**
     * Excluded ids go through replaceItemSet before the other ids go through addCollectionItems.
     * Both act on the account's collection, named by getCurrentId().
     */
    private void applyChangeSet(AccountHolder holder) {

        PrivacyVisibilityChange changes = holder.getAccount();

        replaceItemSet(changes.getExcludedIds());

        addCollectionItems(changes.getIds());
    }

    /**
     * The token holder's issue time goes to the start time, the token itself to title2 and its
     * expiry to the create time.
     */
    private void applySettingsOrder(TokenHolder holder) {

        GroupBinding state = getState();

        state.setStartTime(holder.getIssuedAt());

        state.setTitle2(holder.getToken());

        state.setCreateTime(holder.getExpiresAt());
    }

    /**
     * Passes the ids unchanged to ChatManager.deleteMessages for the current collection.
     */
    private void addCollectionItems(Collection<Long> collection) {

        ChatManager.getInstance().deleteMessages(getCurrentId(), collection);
    }

    /**
     * Hands the whole set to ChatManager.updateIds for the current collection.
     */
    private void replaceItemSet(Set<Long> newSet) {

        long collectionName = getCurrentId();

        ChatManager.getInstance().updateIds(collectionName, newSet);
    }

    /**
     * Always calls deleteItem on the current collection first. Only when the response has items
     * does it then call removeIdList with their entity ids in response order. An empty response
     * therefore results in the deleteItem call alone.
     */
    private void updateStoredIds(List<TicketList.TicketItem> list) {

        long collectionName = getCurrentId();

        ChatManager.getInstance().deleteItem(collectionName);

        if (!list.isEmpty()) {

            List<Long> idList = new ArrayList<>();

            for (TicketList.TicketItem item : list) {

                idList.add(item.getEntityId());
            }

            ChatManager.getInstance().removeIdList(collectionName, idList);
        }
    }

    /**
     * Loads each item's ProfileInfo from the ContentStore by entity id, sets its text to the
     * item's name, and saves all of them in one saveRecipients call after the loop.
     */
    private void saveItems(List<TicketList.TicketItem> responseList) {

        ContentStore contentStore = getItemStore();

        List<ProfileInfo> list = new ArrayList();

        Iterator iterator = responseList.iterator();

        while (iterator.hasNext()) {

            TicketList.TicketItem item = (TicketList.TicketItem) iterator.next();

            ProfileInfo recipient = contentStore.getFolder(item.getEntityId());

            recipient.setText(item.getName());

            list.add(recipient);
        }

        contentStore.saveRecipients(list);
    }

    /**
     * Optional.of throws NullPointerException on a null name before any request is built.
     */
    public Cancelable requestByName(UploadCallback callback, String name) {
        // Product takes eight Optionals. Across this class the slots are filled as: first title,
        // second name, third label, fourth priority or position, fifth rank, sixth level or index,
        // seventh items and eighth category.
        Product userInfo = new Product(Optional.absent(), Optional.of(name), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(callback, userInfo).execute();
    }

    public Cancelable requestByIndex(UploadCallback callback, int index) {
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.of(index), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    public Cancelable requestByText(UploadCallback callback, String label) {
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.of(label),
            Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    public Cancelable requestByTitle(UploadCallback callback, String title) {
        Product productInfo = new Product(Optional.of(title), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    /**
     * Null priority, rank or level become absent and are not sent, but a null category throws
     * NullPointerException from Optional.of.
     */
    public Cancelable requestWithCounts(UploadCallback callback, Integer priority, Integer rank, Product.Contact category, Integer level) {
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.fromNullable(priority), Optional.fromNullable(rank), Optional.fromNullable(level),
            Optional.absent(), Optional.of(category));
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    public Cancelable requestWithFilter(UploadCallback callback, Product.Contact category) {
        Product userInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent(), Optional.of(category));
        return new EditMyInfoHandler(callback, userInfo).execute();
    }

    public Cancelable requestByRank(UploadCallback callback, int rankValue) {
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.of(rankValue), Optional.absent(), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    public Cancelable requestWithItems(UploadCallback callback, ImmutableList<Product.Item> itemList) {
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.absent(), Optional.absent(), Optional.absent(), Optional.of(itemList), Optional.absent());
        return new EditMyInfoHandler(callback, productInfo).execute();
    }

    public Cancelable requestWithEntry(UploadCallback uploadCallback,
                                       LocalePair kvPair) {
        return new ChangePasswordHandler(uploadCallback, kvPair).execute();
    }

    /**
     * Every AccountSettingsChange request here starts from a fresh object with a single setter called. When
     * the change comes back, onEditSettings applies only the fields that are present.
     */
    public Cancelable requestWithSource(UploadCallback uploadCallback,
                                        DetailsMode detailsMode) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies primaryTarget into the settings' details visibility.
        settingsPayload.setPrimaryTarget(detailsMode);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithGroup(UploadCallback uploadCallback,
                                       NotificationMode notificationMode) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings stores quality as the notification mode and then tells
        // ConversationListManager about the new value.
        settingsPayload.setQuality(notificationMode);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithDefaults(UploadCallback uploadCallback) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // Sends the EmptyBranch singleton as the retry policy, which onEditSettings stores as the
        // settings' session info; requestWithOptions sends a caller-chosen Branch through the same
        // field.
        settingsPayload.setRetryPolicy(EmptyBranch.getInstance());
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    @Override
    protected GroupBinding getItem() {
        return getState();
    }

    public Cancelable requestWithChanges(UploadCallback uploadCallback,
                                         PrivacyVisibilityChange selectionMutation) {
        return new EditPrivacyHandler(uploadCallback, selectionMutation).execute();
    }

    public Cancelable requestWithId(UploadCallback uploadCallback,
                                    Long contactId) {
        // The contact id goes to GroupMessageRequest wrapped in a NullableId.
        return new GroupMessageRequest(uploadCallback,
            new NullableId(contactId)).execute();
    }

    public Cancelable requestEmptyPayload(UploadCallback uploadCallback) {
        return new InvisibleUserListRequest(uploadCallback).execute();
    }

    public Cancelable requestWithPart(UploadCallback uploadCallback) {
        return new ActivityStatusHandler(uploadCallback).execute();
    }

    public Cancelable requestPagedSync(UploadCallback uploadCallback,
                                       int pageSize, Long startId) {
        // Delegates paging to the ContentStore and passes null for its last two parameters.
        return getItemStore().requestListPage(uploadCallback, pageSize,
            startId, null, null);
    }

    public Cancelable requestSyncSlice(UploadCallback uploadCallback,
                                       int sliceSize, Long startId) {
        return getItemStore().requestListRange(uploadCallback, sliceSize,
            startId, null);
    }

    /**
     * Sends GetUserList when no status record exists or when the server time has reached its
     * timestamp. For example, with a timestamp of 5000, server time 4999 sends nothing and 5000
     * sends.
     */
    public void requestInitialSync() {

        Optional<TimedToken> timedToken = getState().getStatusRecord();

        if (!timedToken.isPresent() || getServerTime() >= timedToken
            .get().getTimestamp()) {

            SessionBase.getInstance().sendMessage(new GetUserList());
        }
    }

    public Cancelable requestWithHeader(UploadCallback uploadCallback) {
        return new MyQRCodeHandler(uploadCallback).execute();
    }

    public void scheduleRefresh(long delayMillis) {
        // Sends the refresh task only if the SettingsStore has an entry for the current
        // collection; otherwise the call does nothing.
        if(getConfig().hasEntry(getCurrentId())) {
            TimestampValue strValue = new TimestampValue(getCurrentId(), delayMillis);
            SessionBase.getInstance().sendMessage(new GroupMemberTask(strValue));
        }
    }

    public Cancelable requestWithTime(UploadCallback uploadCallback) {
        // The SettingsStore's long total is sent as a Measure. This request is started with
        // submit() rather than execute().
        long totalTime = getConfig().getLongTotal();
        Measure usageTime = new Measure(totalTime);
        return new UserTagHandler(uploadCallback, usageTime).submit();
    }

    public Cancelable requestWithBatch(UploadCallback uploadCallback,
                                       Label payloadModel) {
        return new UserDataRequest(uploadCallback, payloadModel).execute();
    }

    private static class Holder {
        /**
         * Built on first access to Holder.
         */
        private static final SyncHelper INSTANCE = new SyncHelper();
    }

    public void clearLocalCache() {
        ChatManager.getInstance().getCursorStore().clear();
    }

    public Cancelable requestWithState(UploadCallback uploadCallback,
                                       Language stateType) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings applies source to SessionState's language rather than to UserSettings.
        settingsPayload.setSource(stateType);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    /**
     * The fully qualified app.state.SettingsStore is a different type from the SettingsStore
     * returned by getConfig() and getPrefsStore().
     */
    protected app.state.SettingsStore getState() {
        return app.state.SettingsStore.getInstance();
    }

    public Cancelable requestWithMeta(UploadCallback uploadCallback) {
        return new SendRecoverCodeEmailRequest(uploadCallback).execute();
    }

    /**
     * Returns ChatManager's ids for the current collection.
     */
    public ImmutableList<Long> getItemIds() {
        return ChatManager.getInstance().getIds(getCurrentId());
    }

    public Cancelable requestWithLabel(UploadCallback uploadCallback,
                                       Wrapper requestModel) {
        return new SendRecoverCodeEmailWithoutLoginRequest(uploadCallback,
            requestModel).execute();
    }

    public Cancelable requestWithTimestamp(UploadCallback uploadCallback, long timestampValue) {
        // The long is sent to DeleteChatMessageRequest wrapped in a PrimitiveId.
        PrimitiveId timestampPayload = new PrimitiveId(timestampValue);
        return new DeleteChatMessageRequest(uploadCallback, timestampPayload).execute();
    }

    public long getLatestTime() {
        // Read from the same SettingsStore singleton that updateLatestTime writes through
        // getPrefsStore().
        return getConfig().getLatestTimestamp();
    }

    public Cancelable requestWithDescriptor(UploadCallback uploadCallback,
                                            LabelHolder requestModel) {
        return new RemoveAccountRequest(uploadCallback, requestModel).execute();
    }

    public Cancelable requestWithVisible(UploadCallback uploadCallback, boolean setting) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies highlighted into notificationsEnabled.
        settingsPayload.setHighlighted(setting);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithHidden(UploadCallback uploadCallback, boolean setting) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies locked into autoLoadSound.
        settingsPayload.setLocked(setting);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithPinned(UploadCallback uploadCallback, boolean setting) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies muted into vibrateEnabled.
        settingsPayload.setMuted(setting);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    protected SettingsStore getConfig() {
        return SettingsStore.getInstance();
    }

    public Cancelable requestWithLocked(UploadCallback uploadCallback, boolean locked) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies visible into autoSaveImage.
        settingsPayload.setVisible(locked);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithStarred(UploadCallback uploadCallback, boolean starred) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies selected into roomSettingsShown.
        settingsPayload.setSelected(starred);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public boolean isNotStored(long id) {
        return !matchesId(id);
    }

    public Cancelable requestWithArchived(UploadCallback uploadCallback, boolean archived) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies allowCellular into archived.
        settingsPayload.setAllowCellular(archived);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithMuted(UploadCallback uploadCallback, boolean muted) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies recording into the settings' pinned flag.
        settingsPayload.setRecording(muted);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    /**
     * Applies the change set only when getSource() is true; otherwise the collection is left
     * untouched.
     */
    public void handleChangeSetIfFlagged(AccountHolder holder) {
        if (holder.getSource()) {
            applyChangeSet(holder);
        }
    }

    public Cancelable requestWithFavorite(UploadCallback uploadCallback, boolean favorite) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies pinned into the settings' visible flag.
        settingsPayload.setPinned(favorite);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithOptions(UploadCallback uploadCallback,
                                         Branch optionSet) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        settingsPayload.setRetryPolicy(optionSet);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    /**
     * The steps run in a fixed order: the names are saved, the stored ids are reset and re-sent,
     * and only then are the groups rebuilt. This way fillItemsFromIds looks up summaries after
     * this response's recipients have been saved.
     */
    public void handleSyncResponse(TicketList ticketResponseList) {

        if (ticketResponseList.getSource()) {

            List<TicketList.TicketItem> responseList = ticketResponseList.getItems();

            saveItems(responseList);

            updateStoredIds(responseList);

            fillItemsFromIds(ticketResponseList);
        }
    }

    public Cancelable requestWithRead(UploadCallback uploadCallback,
                                      boolean joinedRoomInvite) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies allowWifi into the settings' active flag.
        settingsPayload.setAllowWifi(joinedRoomInvite);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithStatusRecord(UploadCallback uploadCallback,
                                              Heading requestPayload) {
        return new SetUsernameRequest(uploadCallback, requestPayload).execute();
    }

    public Cancelable requestWithSelected(UploadCallback uploadCallback, boolean selected) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        // onEditSettings copies allowRoaming into the settings' locked flag.
        settingsPayload.setAllowRoaming(selected);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithAccount(UploadCallback uploadCallback,
                                         NameHolder namePayload) {
        return new UnbindPasswordHandler(uploadCallback, namePayload).execute();
    }

    public void handleUserInfo(MetaHolder holder) {
        if (holder.getSource()) {
            applyUserInfo(holder);
        }
    }

    public void handleSettingsUpdate(TokenHolder holder) {
        if (holder.getSource()) {
            applySettingsOrder(holder);
        }
    }

    /**
     * Writes the config label in two places: the note on the app.state store, and the label of the
     * account's OrderState, which is loaded from the ContentStore by the current account id and
     * saved back.
     */
    public void handleTokenUpdate(app.chat.settings.ConfigHolder holder) {

        if (holder.getSource()) {

            getState().setNote(holder.getConfig().getLabel());

            OrderState requestModel = getItemStore().getStatus(app.state.SettingsStore.getInstance()
                .getAccountId());

            requestModel.setLabel(holder.getConfig().getLabel());

            getItemStore().saveRecipient(requestModel);
        }
    }

    public Cancelable requestWithSession(UploadCallback uploadCallback,
                                         CodeHolder userInfoPayload) {
        return new VerifyPasswordHandler(uploadCallback, userInfoPayload).execute();
    }

    public Cancelable requestWithProfile(UploadCallback uploadCallback,
                                         Token payload) {
        return new VerifyRecoverCodeHandler(uploadCallback, payload).execute();
    }

    public Cancelable requestWithDevice(UploadCallback uploadCallback, NamedValue heading) {
        return new VerifyRecoverCodeNoLoginHandler(uploadCallback, heading).execute();
    }

    public Cancelable requestWithoutParams(UploadCallback uploadCallback) {
        return new SendActivationEmailRequest(uploadCallback).execute();
    }

    public Cancelable requestWithAction(UploadCallback uploadCallback,
                                        Caption bindPasswordPayload) {
        return new BindPasswordHandler(uploadCallback, bindPasswordPayload).execute();
    }

    /**
     * Updates each user's name within the current collection, one GroupMemberStore call per entry.
     * A null name throws NullPointerException from Optional.of, and any entries handled before it
     * have already been saved.
     */
    public void saveNamedEntries(Map<Long, String> data) {
        for (Map.Entry<Long, String> entry : data.entrySet()) {
            long userId = entry.getKey();
            String name = entry.getValue();
            GroupMemberStore.getInstance().updateName(
                userId, getCurrentId(), Optional.of(name));
        }
    }

    public Cancelable requestWithSummary(UploadCallback uploadCallback) {
        return new CancelBindPasswordHandler(uploadCallback).execute();
    }

    /**
     * Only moves the stored time forward. With 100 stored, 90 and 100 are ignored and 120 is
     * saved.
     */
    public void updateLatestTime(long timestamp) {
        if (timestamp > getLatestTime()) {
            getPrefsStore().setLatestTime(timestamp);
        }
    }

    public Cancelable requestWithOwner(UploadCallback uploadCallback,
                                       ShareMode addOwnerMode) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        settingsPayload.setDetails(addOwnerMode);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithMark(UploadCallback uploadCallback, NamePair email) {
        return new ChangeEmailHandler(uploadCallback, email).execute();
    }

    /**
     * Uses a strict comparison before calling requestInitialSync, which checks again with >=. With
     * a timestamp of 5000, server time 5000 sends nothing from here, while 5001 passes both checks
     * and sends GetUserList.
     */
    public void checkAndSync() {

        Optional<TimedToken> timedToken = getState().getStatusRecord();

        if (!timedToken.isPresent() || timedToken.get().getTimestamp() < getServerTime()) {

            requestInitialSync();
        }
    }

    public Cancelable requestWithTarget(UploadCallback uploadCallback,
                                        DetailsMode secondaryTargetMode) {
        AccountSettingsChange settingsPayload = new AccountSettingsChange();
        settingsPayload.setSecondaryTarget(secondaryTargetMode);
        return new EditSettingsHandler(uploadCallback, settingsPayload).execute();
    }

    public Cancelable requestWithIdentifier(UploadCallback uploadCallback, VisibilityMode visibility) {
        // Sends only the visibility mode, with both id sets empty. If the reply reaches
        // applyChangeSet, the ChatManager calls therefore receive empty sets.
        return requestWithChanges(uploadCallback, new PrivacyVisibilityChange(visibility, Collections.emptySet(), Collections.emptySet()));
    }

    public Cancelable requestWithPosition(UploadCallback uploadCallback, int position) {
        // Fills the fourth slot, the same one requestWithCounts uses for priority.
        Product productInfo = new Product(Optional.absent(), Optional.absent(), Optional.absent(),
            Optional.of(position), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent());
        return new EditMyInfoHandler(uploadCallback, productInfo).execute();
    }

    /**
     * Does a read-modify-write on the whole UserSettings object: it reads it once, changes only
     * the present fields and stores it back once at the end. Absent fields keep their previous
     * values.
     */
    @Override
    public void onEditSettings(ProfileHolder holder) {

        if (holder.getSource()) {

            ConfigHolder state = getState();

            AccountSettingsChange params = holder.getProfile();

            UserSettings response = state.getSettings();

            if (params.getDetails().isPresent()) {
                response.setAddPolicy(params.getDetails().get());
            }

            if (params.getQuality().isPresent()) {

                response.setNotificationMode(params.getQuality().get());

                getLocalSettings().onNotificationSettingChanged(response.getNotificationMode());
            }

            // No request method in this class sets enabled or active; both are applied only if the
            // returned change carries them.
            if (params.getEnabled().isPresent()) {
                response.setAutoPlayAnimation(params.getEnabled().get());
            }

            if (params.getRecording().isPresent()) {
                response.setPinned(params.getRecording().get());
            }

            if (params.getLocked().isPresent()) {
                response.setAutoLoadSound(params.getLocked().get());
            }

            if (params.getVisible().isPresent()) {
                response.setAutoSaveImage(params.getVisible().get());
            }

            if (params.getPinned().isPresent()) {
                response.setVisible(params.getPinned().get());
            }

            if (params.getMuted().isPresent()) {
                response.setVibrateEnabled(params.getMuted().get());
            }

            if (params.getAllowCellular().isPresent()) {
                response.setArchived(params.getAllowCellular().get());
            }

            if (params.getSelected().isPresent()) {
                response.setRoomSettingsShown(params.getSelected().get());
            }

            if (params.getPrimaryTarget().isPresent()) {
                response.setDetailsVisibility(params.getPrimaryTarget().get());
            }

            if (params.getSecondaryTarget().isPresent()) {
                response.setPreviewLevel(params.getSecondaryTarget().get());
            }

            // The language is the app's own (LanguageUtil), not one of the user settings.
            if (params.getSource().isPresent()) {
                app.state.SessionState.getInstance().setLanguage(params.getSource().get());
            }

            if (params.getActive().isPresent()) {
                response.setNewContactNotificationEnabled(params.getActive().get());
            }

            if (params.getHighlighted().isPresent()) {
                response.setNotificationsEnabled(params.getHighlighted().get());
            }

            // Sound, vibration and the quiet period, as ResetSettingsRequest applies them.
            if (params.getAllowWifi().isPresent()) {
                response.setActive(params.getAllowWifi().get());
            }

            if (params.getAllowRoaming().isPresent()) {
                response.setLocked(params.getAllowRoaming().get());
            }

            if (params.getRetryPolicy().isPresent()) {
                response.setSessionInfo(params.getRetryPolicy().get());
            }

            // Every change is written back together here, after all fields have been applied; if
            // this call were removed, the changes would stay only on the object read at the start.
            state.setSettings(response);
        }
    }
}
