/*
 * Lazily created singleton facade that forwards chat, profile, setting and event calls to other
 * store singletons and returns their Cancelable handles unchanged. Each store is fetched through a
 * small accessor on every call, so no store reference is cached here. Session reads go through
 * findSession on ConversationCache, and the int, String and list readers turn an absent session
 * into a fixed fallback (0, -1, empty string, empty list or null, depending on the method). The
 * only mutable state is the paging cursor used by nextPage, which persists across calls on the
 * shared instance.
 */
package app.facade;

import message.content.LabelPair;
import app.util.Branch;
import app.ads.AdInfo;
import app.cash.service.search.SearchByTypeTask;
import app.chat.list2.ConversationCache;
import app.util.Branch;
import app.entry.EntryInfo;
import app.executor.NullExecutor;
import app.locator.NetworkConfigProvider;
import app.locator.ServiceLocator;
import app.model3.Delay;
import app.model3.ItemRef;
import app.model3.Label;
import app.model4.TokenInfo;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.privacy.ShareMode;
import app.privacy.VisibilityMode;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.session.model.Caption;
import app.session.model.CodeHolder;
import app.session.model.Filter;
import app.session.model.Heading;
import app.session.model.LabelHolder;
import app.session.model.LocalePair;
import app.session.model.NameHolder;
import app.session.model.NamePair;
import app.session.model.NamedValue;
import app.session.model.SearchQuery;
import app.session.model.Product;
import app.session.model.PrivacyVisibilityChange;
import app.session.model.Timing;
import app.session.model.Token;
import app.session.model.Wrapper;
import app.sync.ChangeStore;
import app.sync.ContentStore;
import app.sync.LocaleLookup;
import app.sync.MessageStore;
import app.sync.SyncHelper;
import app.chat.detail.GroupDetail;
import app.chat.detail.GroupSummary;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.config4.SessionHolder;
import app.message.model.MessageContent;
import app.state.SettingsStore;
import c.h.b.l.range.TimeRange;
import app.sync.EventFactory;
import app.user.page.DeviceInfo;
import app.user.page.PageRecord;
import app.user.page.PageResult;
import app.upload2.Language;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.helper.ZodiacSignNames;
import cache.ResourceRequest;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.List;
import request.AdvertisementRequest;
import request.SaveAdvertisementRequest;
import request.WithoutTokenAdvertisementRequest;

/**
 * 对会话相关各Store的统一封装
 */
public final class ChatManager {

    private ChatManager() {
    }

    /**
     * Holder idiom: JVM class initialisation builds the single instance the first time getInstance
     * touches Holder.
     */
    private static class Holder {
        private static final ChatManager INSTANCE = new ChatManager();
    }

    public static ChatManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Number of entries nextPage returns per call; this class only reads it, so getPageSize always
     * returns 16.
     */
    private int pageSize = 16;
    /**
     * Index where the next nextPage call starts; reset to 0 when it is at or past the list size,
     * and set to the wrap remainder after a page wraps.
     */
    private int pageOffset = 0;

    /**
     * ContentStore handles the per-session lookups by id (title, summary, folder, entry) and the
     * session writes below.
     */
    private ContentStore chatStore() {
        return ContentStore.getInstance();
    }

    /**
     * ChangeStore is used only by submitGroupRequest, submitNodeRequest and submitTiming.
     */
    private ChangeStore groupStore() {
        return ChangeStore.getInstance();
    }

    /**
     * Returns the SyncHelper singleton, which handles most of the submit methods in this class.
     */
    private SyncHelper messageStore() {
        return SyncHelper.getInstance();
    }

    /**
     * LocaleLookup is used only by getSessionDetails.
     */
    private LocaleLookup sessionStore() {
        return LocaleLookup.getInstance();
    }

    /**
     * MessageStore supplies the conversation list for getAllConversations and parses tag strings
     * for getConversationTags.
     */
    private MessageStore contactStore() {
        return MessageStore.getInstance();
    }

    public Cancelable submitTextMessage(UploadCallback listener, String text) {
        // The text is wrapped in a Label before it is handed to SyncHelper's batch request.
        return messageStore().requestWithBatch(listener, new Label(text));
    }

    public Cancelable submitFetchAll(UploadCallback listener) {
        return messageStore().requestWithoutParams(listener);
    }

    public Cancelable submitPagedQuery(UploadCallback listener, Integer a, Integer b, Product.Contact c, Integer p) {
        return messageStore().requestWithCounts(listener, a, b, c, p);
    }

    /**
     * Routes to ContentStore.requestDetail with the session id, the same call that submitLongValue
     * makes.
     */
    public Cancelable submitDeleteById(UploadCallback listener, long sid) {
        return chatStore().requestDetail(listener, sid);
    }

    public Cancelable submitStarFlag(UploadCallback listener, boolean b) {
        return messageStore().requestWithSelected(listener, b);
    }

    public Cancelable submitAttachment(UploadCallback listener, ShareMode s) {
        return messageStore().requestWithOwner(listener, s);
    }

    public Cancelable setPassword(UploadCallback listener, Caption a) {
        return messageStore().requestWithAction(listener, a);
    }

    public Cancelable submitRecordUpdate(UploadCallback cb, PrivacyVisibilityChange u) {
        return messageStore().requestWithChanges(cb, u);
    }

    public Cancelable submitTypeChange(UploadCallback listener, int type) {
        return messageStore().requestByIndex(listener, type);
    }

    public Cancelable submitEventUpdate(UploadCallback listener, ItemRef i) {
        return chatStore().requestSend(listener, i);
    }

    public Cancelable submitLongValue(UploadCallback listener, long i) {
        return chatStore().requestDetail(listener, i);
    }


    public Cancelable submitClear(UploadCallback listener) {
        return messageStore().requestEmptyPayload(listener);
    }

    public Cancelable submitNickname(UploadCallback listener, String nickname) {
        return messageStore().requestByName(listener, nickname);
    }

    public Cancelable submitSignature(UploadCallback listener, String signature) {
        return messageStore().requestByText(listener, signature);
    }

    /**
     * The parameter is fully qualified as app.model3.Token because the plain name Token here
     * refers to app.session.model.Token, which submitMemberUpdate takes.
     */
    public Cancelable submitTagUpdate(UploadCallback listener, app.model3.Token tag) {
        return chatStore().requestUpdate(listener, tag);
    }

    public Cancelable submitMemberUpdate(UploadCallback listener, Token info) {
        return messageStore().requestWithProfile(listener, info);
    }

    /**
     * 获得当前联系人列表
     */
    public ImmutableList<TokenInfo> getAllConversations() {
        // nextPage calls this on every page request, so paging always works on the list as
        // MessageStore loads it at that moment.
        return contactStore().loadMessages();
    }

    /**
     * 获得具体Session
     */
    public Optional<OrderState> findSession(long sessionId) {
        return ConversationCache.getInstance().findGeneralEntry(sessionId);
    }

    /**
     * @param sessionId 会话 id
     * @return 有数据则返回具体的值，否则返回0
     */
    public int getMemberCount(long sessionId) {
        // Returns the session's weight; 0 covers both a missing session and a session that has no
        // weight, so callers cannot tell the two apart.
        return findSession(sessionId).isPresent() ?
                findSession(sessionId).get().getWeight().or(0) : 0;
    }

    /**
     * @param sessionId 会话 id
     * @return 有数据则返回具体的值，否则返回-1
     */
    public int getUnreadCount(long sessionId) {
        // Reads the quantity field: a present session with no quantity yields 0, while a missing
        // session yields -1, so a negative result means there is no session.
        return findSession(sessionId).isPresent() ?
                findSession(sessionId).get().getQuantity().or(0) : -1;
    }

    public String getSessionTitle(long sessionId){
        return chatStore().getTitle(sessionId);
    }

    /***
     * 没有Session时返回空串
     */
    public String getSessionLabel(long sessionId){
        // Passes the session's quantity (0 if unset) and the cache type value from
        // ServiceLocator's session state to ZodiacSignNames.getZodiacName.
        return  findSession(sessionId).isPresent() ? ZodiacSignNames
                .getZodiacName(findSession(sessionId).get().getQuantity()
                        .or(0), ServiceLocator.getSessionState()
                        .getCacheType().getValue()) :"";
    }

    /***
     * 根据配置选择不同的请求
     */
    public Cancelable createRequestByMode(UploadCallback callback)  {

        // If the network config has no token, the token-less advertisement request is built;
        // otherwise the regular one is. Either way the Cancelable from buildRequest is returned.
        if (!NetworkConfigProvider.getConfig().hasToken()) {

            return new WithoutTokenAdvertisementRequest(
                    callback).buildRequest();
        }else{
            return new AdvertisementRequest(
                    callback).buildRequest();
        }

    }

    public Cancelable createMessageRequest(UploadCallback callback,
                                                 AdInfo adInfo)
    {

        return new SaveAdvertisementRequest(callback, adInfo).buildRequest();

    }

    public Cancelable createAdRequest(UploadCallback listener,
                                             SearchQuery notification2) {
        return new SearchByTypeTask(listener, notification2)
                .buildRequest();
    }

    /*
           获取猜你喜欢
       */
    public Cancelable createGuessYouLikeRequest() {
        // This request takes no caller callback; it receives the NullExecutor instance and an
        // EntryInfo of type GuessYouLike.
        return new ResourceRequest(
                NullExecutor.getInstance(),
                new EntryInfo(EntryInfo
                        .EntryType.GuessYouLike)).buildRequest();
    }

    /**
     * @param sessionId 会话 id
     */
    public Optional<ProfileEditor> findEntry(long sessionId) {
        return chatStore().getSummary(sessionId);
    }

    /**
     * @param sessionId 会话 id
     * @return 有数据则返回具体的值，否则返回-1
     */
    public int getStatusCode(long sessionId) {
        // Session priority: 0 if the session is present without a priority, -1 if the session is
        // missing.
        return findSession(sessionId).isPresent() ?
                findSession(sessionId).get().getPriority().or(0) : -1;
    }

    public boolean hasSession(long sessionId) {
        // The answer comes from ContentStore.isArchived for the id, not from ConversationCache as
        // the other session readers do.
        return chatStore().isArchived(sessionId);
    }

    /**
     * @param sid 会话 id
     */
    public Optional<ItemList> findMessage(long sid) {
        return chatStore().findEntry(sid);
    }

    /**
     * @param id 会话id
     * @return 没有Session时返回空列表
     */
    public ImmutableList<TokenInfo> getConversationTags(long id) {
        // The tag string, or an empty string when unset, goes to MessageStore.parseMessages; a
        // missing session skips parsing and returns an empty immutable list.
        if (findSession(id).isPresent()) {
            String base64Tag = findSession(id).get().getTag().or("");
            return contactStore().parseMessages(base64Tag);
        }
        return ImmutableList.<TokenInfo>builder().build();
    }

    /**
     * @param sessionId 会话 id
     */
    public ProfileInfo getSessionInfo(long sessionId) {
        return chatStore().getFolder(sessionId);
    }

    /**
     * @param sessionId 会话 id
     */
    public void flushCache(long sessionId) {
        // Marks this one session through ContentStore.markRead2; flushPending covers all sessions
        // through markAllRead.
        chatStore().markRead2(sessionId);
    }

    /**
     * @param sessionId 会话 id
     */
    public void updateSessionFlag(long sessionId, boolean flag) {
        chatStore().setStarred(sessionId, flag);
    }

    public void flushPending() {
        chatStore().markAllRead();
    }

    /**
     * 分页获取列表，到末尾后从头部接续
     */
    public List<TokenInfo> nextPage() {
        // The list is reloaded on every call, so entries added or removed between calls shift the
        // page boundaries.
        ImmutableList<TokenInfo> allList = getAllConversations();
        int totalCount = allList.size();
        // A list of pageSize entries or fewer is returned whole and leaves pageOffset untouched.
        if (totalCount <= pageSize) {
            return allList;
        }
        // Both branches below leave the cursor inside the list, so only a list that shrank since
        // the previous call can put it at or past the end; paging then restarts at 0.
        if (pageOffset >= totalCount) {
            pageOffset = 0;
        }
        int fromIndex = pageOffset;
        int toIndex = pageOffset + pageSize;
        // The cursor is advanced before the branch; if this page reaches or passes the end, the
        // cursor is replaced by the wrap remainder below.
        pageOffset = toIndex;
        // Example with 40 entries: the calls starting at 0 and 16 return views [0,16) and [16,32);
        // the third call has fromIndex 32 and toIndex 48 and falls to the wrap branch.
        if (pageOffset < totalCount) {
            return allList.subList(fromIndex, toIndex);
        } else {
            // In the 40-entry example extraOffset is 48 - 40 = 8, so entries 32..39 are followed
            // by 0..7. Because fromIndex < totalCount and totalCount > pageSize, extraOffset stays
            // below pageSize and inside the list. A page that ends exactly at the end (32 entries,
            // from 16) also lands here, with extraOffset 0.
            int extraOffset = pageOffset - totalCount;
            List<TokenInfo> sublist = new ArrayList<>();
            for (TokenInfo info : allList.subList(fromIndex, totalCount)) {
                // Wrapped pages hold new TokenInfo objects built from the four getters, whereas
                // the non-wrapping branch returns a subList view of the immutable list.
                TokenInfo test = new TokenInfo(info.getExpiresIn(),
                        info.getToken(), info.getScope(),
                        info.getRetryDelay());
                sublist.add(test);
            }
            for (TokenInfo info : allList.subList(0, extraOffset)) {
                TokenInfo test = new TokenInfo(info.getExpiresIn(),
                        info.getToken(), info.getScope(),
                        info.getRetryDelay());
                sublist.add(test);
            }
            // The next call resumes after the entries taken from the head, so those entries are
            // not repeated on the next page.
            pageOffset = extraOffset;
            return sublist;
        }
    }

    /**
     * 获得PageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /***
     * 没有Session时返回null
     */
    public LabelPair  getSessionDetails(long sessionId){
        // Returns null rather than an empty pair when the session is missing. Otherwise it looks
        // up LocaleLookup metadata by the session-state cache type and the session's label, using
        // an empty string for an unset label.
        return  !findSession(sessionId).isPresent() ? null : sessionStore().getLocaleMeta(ServiceLocator.getSessionState()
                        .getCacheType().getValue(),  findSession(sessionId).get().getLabelOptional().or(""));

    }

    public Cancelable submitUnreadReset(UploadCallback listener) {
        return messageStore().requestWithSummary(listener);
    }

    /**
     * The flag setters from here to submitHideFlag each forward the boolean to a SyncHelper method
     * whose name differs from the setter's: read goes to requestWithFavorite, block to
     * requestWithStarred, mute to requestWithRead, notify to requestWithMuted, fold to
     * requestWithArchived, enable to requestWithVisible, disable to requestWithHidden and hide to
     * requestWithLocked.
     */
    public Cancelable submitReadFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithFavorite(listener,value);
    }


    public Cancelable submitBlockFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithStarred(listener,value);
    }

    public Cancelable submitMuteFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithRead(listener,value);
    }

    public Cancelable submitNotifyFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithMuted(listener,value);
    }

    public Cancelable submitPinFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithPinned(listener,value);
    }

    public Cancelable submitFoldFlag(UploadCallback listener,boolean value) {
       return messageStore().requestWithArchived(listener,value);
    }

    public Cancelable submitEnableFlag(UploadCallback listener,boolean value) {
       return messageStore().requestWithVisible(listener,value);
    }

    public Cancelable submitDisableFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithHidden(listener,value);

    }

    public Cancelable submitHideFlag(UploadCallback listener,boolean value) {
        return messageStore().requestWithLocked(listener,value);
    }

    /**
     * submitInviteRequest and submitTask both take a DetailsMode, but they route to
     * requestWithSource and requestWithTarget respectively.
     */
    public Cancelable submitInviteRequest(UploadCallback listener,DetailsMode mode) {
        return messageStore().requestWithSource(listener,mode);
    }

    public Cancelable submitVersionSync(UploadCallback listener, NotificationMode mode) {
        return messageStore().requestWithGroup(listener,mode);
    }

    public Cancelable submitGroupUpdate(UploadCallback listener, VisibilityMode mode) {
        return messageStore().requestWithIdentifier(listener,mode);
    }

    public Cancelable submitSync(UploadCallback listener) {
        return messageStore().requestWithMeta(listener);
    }

    public Cancelable submitNoticeUpdate(UploadCallback listener, NamedValue status) {
        return messageStore().requestWithDevice(listener,status);
    }

    public Cancelable submitContactUpdate(UploadCallback listener, NameHolder status) {
        return messageStore().requestWithAccount(listener,status);
    }

    public Cancelable submitMessageList(UploadCallback listener, ImmutableList<Product.Item> status) {
        return messageStore().requestWithItems(listener,status);
    }

    public  Cancelable submitRemoteRequest(UploadCallback listener, Language status){
        return messageStore().requestWithState(listener, status);
    }

    public  Cancelable submitSnapshot(UploadCallback listener){
        return messageStore().requestWithDefaults(listener);
    }

    /**
     * Sends the quiet period (do-not-disturb times); submitSnapshot sends the empty one.
     */
    public Cancelable submitBulkMessage(UploadCallback listener, Branch period) {
        return messageStore().requestWithOptions(listener, period);
    }

    public Cancelable submitBatchRequest(UploadCallback listener, LocalePair status) {
        return messageStore().requestWithEntry(listener,status);
    }

    public Cancelable submitStateRequest(UploadCallback listener){
        return messageStore().requestWithTime(listener);

    }

    public Cancelable submitSettings(UploadCallback listener, Wrapper status) {
        return  messageStore().requestWithLabel(listener,status);
    }

    public Cancelable submitTask(UploadCallback listener, DetailsMode status) {
        return  messageStore().requestWithTarget(listener,status);
    }

    public Cancelable submitFilter(UploadCallback listener, Product.Contact contact) {
        return messageStore().requestWithFilter(listener,contact);
    }

    public Cancelable submitLimit(UploadCallback listener, int contact) {
        return messageStore().requestByRank(listener,contact);
    }

    public Cancelable submitRetryCount(UploadCallback listener, int retryValue) {
        return messageStore().requestWithPosition(listener,retryValue);
    }

    public Cancelable submitTopic(UploadCallback listener, String topic) {
        return messageStore().requestByTitle(listener,topic);
    }

    public Cancelable submitSessionUpdate(UploadCallback listener, CodeHolder status) {
        return messageStore().requestWithSession(listener,status);
    }

    public Cancelable submitCreateRequest(UploadCallback listener, Branch status) {
        // Makes the same SyncHelper.requestWithOptions call as submitBulkMessage, with the same
        // Branch parameter type.
        return messageStore().requestWithOptions(listener,status);
    }

    /**
     * The id is a boxed Long, so no unboxing happens here and a null passes through to
     * ContentStore.requestListPage along with the start and end bounds.
     */
    public Cancelable submitTimedSlice(UploadCallback listener, int i, Long id, long start,long end ) {
        return chatStore().requestListPage(listener, i,id,start,end);
    }

    /**
     * Single-bound variant that forwards to requestListRange instead of requestListPage.
     */
    public Cancelable submitTimedRequest(UploadCallback listener, int i, Long id, long spec) {
        return chatStore().requestListRange(listener,i,id,spec);
    }

    public Cancelable submitGroupSpec(UploadCallback listener, Delay delay) {
        return chatStore().requestSearch(listener,delay);
    }

    /**
     * Unlike the other submit methods, this one takes the id before the callback, matching the
     * argument order of ChangeStore.requestRemoveFromBlacklist.
     */
    public Cancelable submitGroupRequest(long uid,UploadCallback listener) {
        return groupStore().requestRemoveFromBlacklist(uid,listener);
    }

    public Cancelable submitStatusRequest(UploadCallback listener) {
        return messageStore().requestWithHeader(listener);
    }

    public Cancelable submitSessionCommand(UploadCallback listener, Heading c) {
        return messageStore().requestWithStatusRecord(listener,c);
    }

    public Cancelable submitMessageSearch(UploadCallback listener, LabelHolder labelHolder) {
        return messageStore().requestWithDescriptor(listener,labelHolder);
    }
    public Cancelable submitChatCommand(UploadCallback listener, NamePair pair) {
        return messageStore().requestWithMark(listener,pair);
    }
    public Cancelable submitNodeRequest(UploadCallback listener, Filter filter) {
        return groupStore().requestChange(listener,filter);

    }
    public Cancelable submitTiming(UploadCallback listener, Timing timing) {
        return groupStore().requestBatch(listener,timing);

    }

    /**
     * EventFactory serves the chat and event methods below; like the stores, it is looked up on
     * every call.
     */
    private EventFactory getService() {
        return EventFactory.getInstance();
    }

    public Cancelable sendChat(UploadCallback callback, PageRecord record) {
        return (
                getService().buildChatRequest(callback, record)
        );
    }

    public Cancelable fetchChatHistory(UploadCallback callback) {
        // The payload is built from the SessionHolder value, a fixed 0 and the current user id
        // from SettingsStore.
        String value = SessionHolder.getInstance().getValue();

        DeviceInfo deviceInfo = (
                new DeviceInfo(value, 0, SettingsStore.getInstance().getUserId())
        );

        return (
                getService().buildMediaRequest(callback, deviceInfo)
        );
    }

    /**
     * Takes the same PageRecord input as sendChat but routes it to buildSearchRequest.
     */
    public Cancelable sendChatBatch(UploadCallback callback, PageRecord record) {
        return (
                getService().buildSearchRequest(callback, record)
        );
    }

    public void markChatRead(GroupDetail detail) {
        // Fire-and-forget: unlike the request builders, it returns no Cancelable.
        getService().pushTextEvent(detail);
    }

    public void deleteChat(GroupSummary summary) {
        getService().pushMediaEvent(summary);
    }

    public void updateChatCounters(long firstId, long secondId, int firstCount, int secondCount, int thirdCount) {
        getService().recordEvent(firstId, secondId, firstCount, secondCount, thirdCount);
    }

    public void syncChatMembers(int first, int second, int third) {
        List<TimeRange> timeRanges = new ArrayList<>();

        // If there are no pending items, an empty range list is still sent to recordEvents.
        for (PrivateConversation conversation : PresenceManager.getInstance().getPendingItems()) {
            conversation.getType();

            Conversation.ConversationType type = (
                    Conversation.ConversationType.PRIVATE_CHAT
            );

            // Conversations without details are skipped before anything else is read, because both
            // the timestamp and the sender come from those details.
            if (!conversation.getDetails().isPresent()) {
                continue;
            }

            long id = conversation.getContact().getId();

            long timestamp = (
                    conversation.getDetails().get().getTimestamp()
            );

            // Skip the conversation with id 1 and recommendation messages
            if (id == 1L || conversation.getDetails().get().getSender().getContentType() == MessageContent.ContentType.RECOMMEND_MESSAGE) {
                continue;
            }

            // Each surviving conversation contributes one TimeRange of its contact id and the
            // timestamp from its details.
            timeRanges.add(new TimeRange(id, timestamp));
        }

        // The argument order differs from this method's own: first, then the collected ranges,
        // then second and third.
        getService().recordEvents(first, timeRanges, second, third);
    }

    public Cancelable sendChatRequest(UploadCallback callback, PageResult result) {
        return (
                getService().buildStatusRequest(callback, result)
        );
    }
}
