/*
 * Reads and writes per-account chat records kept in two caches, each keyed by the value
 * getDuration returns: TagCache holds group chats with a time, and EntryCache holds private chats.
 * saveChatRecord picks the cache by ChatType, and the read methods turn stored values back into
 * typed text by parsing them with KeyboardParser. Sync work starts by building request objects and
 * passing them to reportEvent. Times held in the cursor store and SettingsStore decide when that
 * work runs. Server requests that return a Cancelable are built around the caller's
 * UploadCallback.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.cache.entry.EntryCache;
import app.cache.entry.TagCache;
import app.cache.request.DeviceRequest;
import app.cache.request.TokenRequest;
import app.cache.store3.RecordCache;
import app.chat.list.item.PagedItemCollector;
import app.chat.list2.ConversationCache;
import app.chat.model.message.TypedText;
import app.chat.model.message.TypedTimedText;
import app.chat.type.ChatType;
import app.config4.SessionHolder;
import app.data.ChatManager;
import app.data.TagStore;
import app.keyboard.json.KeyboardParser;
import app.log.AsyncLog;
import app.core.client.feature.data.model.stamp.record.EndedTimestamp;
import app.core.client.feature.data.model.stamp.record.MediaRecord;
import app.media.timestamp.TimestampHolder;
import app.model.labeled.SimpleLabeledEntry;
import app.model.labeled.TimedLabeledEntry;
import app.model.text.ChatMember;
import app.model.message.text.TextMessage;
import app.order.model.ItemList;
import app.request.data.DataSourceRequest;
import app.request.data.UbtlRequest;
import app.session.state.SessionConstants;
import app.settings3.ConfigException;
import app.bot.BotPollRequest;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * Holds no state of its own; every accessor fetches the shared singletons again on each call.
 */
public final class ChatStore extends LoggerSupport {

    private TagStore getRealm() {
        return ChatManager.getInstance().getCursorStore();
    }

    private TagCache getChatStore() {
        return TagCache.getInstance();
    }

    private EntryCache getChatRecordStore() {
        return EntryCache.getInstance();
    }

    private SettingsStore getSettingsStore() {
        return SettingsStore.getInstance();
    }

    private ChatStore() {
    }

    private static class ChatStoreHolder {
        private static final ChatStore instance = new ChatStore();
    }

    public static ChatStore getInstance() {
        return ChatStoreHolder.instance;
    }

    private Optional<TimedLabeledEntry> findChatRecord(long id) {
        return getChatStore().findTag(getDuration(), id);
    }

    /**
     * Falls back to an empty string when ConversationCache has no bot entry for the chat, so
     * requestChatUpdate still builds a record.
     */
    private String getChatSignature(long chatId) {
        Optional<ItemList> optionalChat = ConversationCache.getInstance().findBotEntry(chatId);
        return optionalChat.isPresent() ? optionalChat.get().getSignature() : "";
    }

    /**
     * Reads only the group-chat cache, so a private chat saved through saveChatRecord yields
     * absent here.
     */
    public Optional<Long> getChatId(long id) {
        Optional<TimedLabeledEntry> optionalChatRecord = findChatRecord(id);
        return optionalChatRecord.isPresent() ? Optional.of(optionalChatRecord.get().getCreatedAt())
                : Optional.<Long>absent();
    }

    public ImmutableMap<Long, Boolean> checkChats(List<Long> ids) {
        return getChatRecordStore().checkValues(getDuration(), ids);
    }

    /**
     * A stored value that KeyboardParser rejects is logged and returned as absent, the same as a
     * missing record, so callers cannot tell the two cases apart.
     */
    public Optional<TypedTimedText> getChatInfo(long id) {
        Optional<TypedTimedText> optionalTypedText = Optional.absent();
        Optional<TimedLabeledEntry> optionalRecord = findChatRecord(id);
        if (optionalRecord.isPresent()) {
            try {
                TimedLabeledEntry record = optionalRecord.get();
                TypedTimedText taggedTimedText = new TypedTimedText(record.getCreatedAt(), record.getName(),
                        KeyboardParser.parseKeyboardJson(record.getValue()));
                optionalTypedText = Optional.of(taggedTimedText);
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return optionalTypedText;
    }

    public ImmutableList<ItemList> fetchChatInfo(long id) {
        PagedItemCollector collector = new PagedItemCollector();
        return collector.collectPagedItems(id);
    }

    /**
     * Keeps the order of ids from the cursor store and drops any id that ConversationCache has no
     * entry for. For ids [3, 1, 2] with entries only for 1 and 3, the result is [3, 1].
     */
    public ImmutableList<ItemList> listChats() {
        ImmutableList.Builder<ItemList> builder = new ImmutableList.Builder<>();
        ImmutableList<Long> chatIdList = getRealm().getChatIds();
        ImmutableMap<Long, ItemList> chatMap = ConversationCache.getInstance().getBotEntries(chatIdList);
        for (long id : chatIdList) {
            if (chatMap.containsKey(id)) {
                builder.add(chatMap.get(id));
            }
        }
        return builder.build();
    }

    /**
     * Private-chat counterpart of getChatInfo: it reads EntryCache, carries no time, and likewise
     * logs a parse failure and returns absent.
     */
    public Optional<TypedText> getChatTypedText(long id) {
        Optional<TypedText> optionalTypedText = Optional.absent();
        Optional<SimpleLabeledEntry> optionalRecord = getChatRecordStore().findRecord(getDuration(), id);
        if (optionalRecord.isPresent()) {
            try {
                SimpleLabeledEntry record = optionalRecord.get();
                TypedText typedText = new TypedText(record.getName(), KeyboardParser.parseKeyboardJson(record.getValue()));
                optionalTypedText = Optional.of(typedText);
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return optionalTypedText;
    }

    public ImmutableList<ItemList> fetchAllChats() {
        return ContactSyncManager.getInstance().getAllContacts();
    }

    public boolean isChatPresent(long id) {
        return getChatRecordStore().isValueSet(getDuration(), id);
    }

    /**
     * deleteChat clears the group-chat record in TagCache, while removeChat below clears the
     * private-chat record in EntryCache; neither touches the other cache.
     */
    public void deleteChat(long id) {
        getChatStore().removeValue(getDuration(), id);
    }

    public void removeChat(long id) {
        getChatRecordStore().removeValue(getDuration(), id);
    }

    public void sendChatMessage(String text) {
        DataSourceRequest taskBase = new DataSourceRequest(new TextMessage(getDuration(), text));
        reportEvent(taskBase);
    }

    public Cancelable requestChatSync(UploadCallback callback) {
        return new BotPollRequest(callback).buildRequest();
    }

    /**
     * An absent next sync time becomes -1, so when no time is stored, any non-negative server time
     * sends the TokenRequest.
     */
    public void syncChats() {
        long lastSynced = getRealm().getNextSyncTime().or(-1L);
        if (UrlUtils.currentServerTime() >= lastSynced) {
            reportEvent(new TokenRequest(new TimestampHolder(getDuration())));
        }
    }

    public void requestChatUpdate(long chatId, String title, int chatType, MediaRecord.RecordInfo type) {
        MediaRecord record = new MediaRecord(getDuration(), SessionHolder.getInstance().getValue(), chatId, getChatSignature(chatId), title, chatType, type);
        reportEvent(new DeviceRequest(record));
    }

    public void requestChatUpdateDefault(long chatId, String title, MediaRecord.RecordInfo type) {
        requestChatUpdate(chatId, title, 0, type);
    }

    /**
     * Sends a UbtlRequest when no update time is stored, or when the current server time is past
     * the stored time plus SessionConstants.ONE_HOUR_MILLIS. At exactly that bound it still skips,
     * because the test is strictly greater.
     */
    public void checkChatDue() {
        RecordCache store = getSettingsStore();
        Optional<Long> optionalLastUpdateTime = store.findCount(getDuration());
        long currentTime = UrlUtils.currentServerTime();
        boolean isFirstTimeSync = !optionalLastUpdateTime.isPresent();
        if (optionalLastUpdateTime.isPresent()) {
            long lastUpdateTime = optionalLastUpdateTime.get();
            isFirstTimeSync |= (currentTime > lastUpdateTime + SessionConstants.ONE_HOUR_MILLIS);
        }
        if (isFirstTimeSync) {
            // An absent last-sync value falls back to 0, which is what the request carries on a
            // first sync.
            long lastSync = store.findLongField(getDuration()).or(0L);
            EndedTimestamp timestamp = new EndedTimestamp(getDuration(), lastSync);
            reportEvent(new UbtlRequest(timestamp));
            // Stamping the current time after the event is reported is what makes a second call
            // within the hour do nothing.
            store.putCount(getDuration(), currentTime);
        }
    }

    /**
     * Any ChatType other than GROUP_CHAT and PRIVATE_CHAT is ignored and nothing is stored.
     */
    public final void saveChatRecord(ChatType chatType, long chatId, String name, String text, long time) {
        long accountId = getDuration();
        switch (chatType) {
            case GROUP_CHAT:
                getChatStore().putTag(accountId, chatId, new TimedLabeledEntry(text, name, time));
                break;
            case PRIVATE_CHAT:
                getChatRecordStore().putRecord(accountId, chatId, new SimpleLabeledEntry(text, name));
                break;
            default:
                break;
        }
    }

    public void saveChatIds(ImmutableList<Long> chatIds) {
        getRealm().setChatIds(chatIds);
    }

    /**
     * Only moves the stored time forward: with 500 stored, 400 is dropped and 700 is written. An
     * absent value counts as -1, so any non-negative time is written on the first call.
     */
    public void updateChatTime(long lastSyncTime) {
        RecordCache store = getSettingsStore();
        long latestTime = store.findLongField(getDuration()).or(-1L);
        if (lastSyncTime > latestTime) {
            store.updateMaxLong(getDuration(), lastSyncTime);
        }
    }

    public void saveChatIdsWithTime(ImmutableList<Long> chatIds, long lastUpdateTime) {
        getRealm().setChatIdsWithTime(chatIds, lastUpdateTime);
    }

    /**
     * Passes the whole list to EntryCache.resetValues under the getDuration key in one call,
     * rather than writing records one at a time.
     */
    public void saveChatRecords(ImmutableList<ChatMember> locationRecords) {
        getChatRecordStore().resetValues(getDuration(), locationRecords);
    }
}
