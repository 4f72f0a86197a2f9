/*
 * Group-chat message store built on StoreDelegate. Media rows (sound, video, audio file) are
 * updated by decoding the event body JSON, changing a played flag or a position, and writing the
 * JSON back under the event uuid. It keeps a per-chat cursor store of key-to-value pairs, where
 * updateIfNewer and updateNewer only raise values, and a record table of touched chats. Receipt
 * maps are turned into MultiTimestampRecord rows, with the extra columns taken from PendingSync,
 * and are saved to the group-chat DAO. Lookups assemble stored RecallEvents into Chat objects, and
 * a ConfigException is logged and yields absent. One shared instance comes from getInstance.
 */
package app.messages.store;

import app.cache.base.RootDelegate;
import app.cache.base.StoreDelegate;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.GroupChatDao;
import app.cache.db.CompositeLongMapTable;
import app.cache.db.LongMapCache;
import app.cache.db.LongSetTable;
import app.chat.cache.CacheMessageMapper;
import app.chat.conversation.ConversationComponents;
import app.chat.message.assembly.AttachmentAssembler;
import app.chat.message.assembly.CtGroupChatMessageAssembler;
import app.chat.message.assembly.GroupChatMessageListAssembler;
import app.log.AsyncLog;
import app.message.json.FileMessageCodec;
import app.message.json.VideoMessageCodec;
import app.message.json.VoiceMessageCodec;
import app.message.model.AudioMessage;
import app.message.model.MessageContent;
import app.message.model.MessageEntry;
import app.message.model.SoundMessage;
import app.message.model.VideoMessage;
import c.h.b.l.chat.Chat;
import app.model.message.MessageModel;
import app.model.timed.MultiTimestampRecord;
import app.session2.CacheConfig;
import app.settings3.ConfigException;
import app.sync.pending.PendingSync;
import app.util2.UrlUtils;
import im.chat.event.RecallEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageSyncManager extends StoreDelegate {

    /**
     * Parses the body as an audio file, sets it played, and rewrites the stored strings under the
     * event uuid. If parsing fails, it logs and writes nothing.
     */
    private void handleAudioFile(RecallEvent event, long userId, long chatId) {
        String key = event.getUuid();
        try {
            AudioMessage packCallback = FileMessageCodec.parse(event.getBody());
            packCallback.setPlayed(true);
            this.setStrings(userId, chatId, key, FileMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * The status value is written as the audio file's duration before the JSON is stored again.
     */
    private void handleAudioFileWithStatus(RecallEvent event, long userId, long chatId, int status) {
        String key = event.getUuid();
        try {
            AudioMessage packCallback = FileMessageCodec.parse(event.getBody());
            packCallback.setDuration(status);
            this.setStrings(userId, chatId, key, FileMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * Same parse, change and write-back steps as handleAudioFile, using the voice codec and
     * markListened.
     */
    private void handleSound(RecallEvent event, long userId, long chatId) {
        String key = event.getUuid();
        try {
            SoundMessage packCallback = VoiceMessageCodec.parse(event.getBody());
            packCallback.markListened();
            this.setStrings(userId, chatId, key, VoiceMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * The status value goes into setPlayDuration. A parse failure is logged and leaves the stored
     * body untouched.
     */
    private void handleSoundWithStatus(RecallEvent event, long userId, long chatId, int status) {
        String key = event.getUuid();
        try {
            SoundMessage packCallback = VoiceMessageCodec.parse(event.getBody());
            packCallback.setPlayDuration(status);
            this.setStrings(userId, chatId, key, VoiceMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * A cursor with no stored event is ignored.
     */
    private void dispatchById(long userId, long chatId, long messageId) {
        Optional<RecallEvent> fromMessage = this.findFirst(userId, chatId, messageId);
        if(fromMessage.isPresent()) {
            this.dispatchItem(fromMessage.get(), userId, chatId);
        }
    }

    private void dispatchItem(RecallEvent event, long userId, long chatId) {
        // The content type is read from the event's sequence. Only SOUND, VIDEO and AUDIO_FILE
        // rows are rewritten, and every other type falls to default and is left as stored.
        switch(MessageContent.ContentType.from(event.getSequence())) {
            case SOUND: {
                this.handleSound(event, userId, chatId);
                break;
            }
            case VIDEO: {
                this.handleVideo(event, userId, chatId);
                break;
            }
            case AUDIO_FILE: {
                this.handleAudioFile(event, userId, chatId);
                break;
            }
            default:
                break;
        }
    }

    private void dispatchItemWithStatus(RecallEvent event, long userId, long chatId, int status) {
        // Same routing as dispatchItem, but the status is passed on as a duration, play duration
        // or position, depending on the type.
        switch(MessageContent.ContentType.from(event.getSequence())) {
            case SOUND: {
                this.handleSoundWithStatus(event, userId, chatId, status);
                break;
            }
            case VIDEO: {
                this.handleVideoWithStatus(event, userId, chatId, status);
                break;
            }
            case AUDIO_FILE: {
                this.handleAudioFileWithStatus(event, userId, chatId, status);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Video counterpart of handleSound: the clip is marked played and re-encoded with
     * VideoMessageCodec.
     */
    private void handleVideo(RecallEvent event, long userId, long chatId) {
        String key = event.getUuid();
        try {
            VideoMessage packCallback = VideoMessageCodec.parse(event.getBody());
            packCallback.markPlayed();
            this.setStrings(userId, chatId, key, VideoMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * The status becomes the video's position.
     */
    private void handleVideoWithStatus(RecallEvent event, long userId, long chatId, int status) {
        String key = event.getUuid();
        try {
            VideoMessage packCallback = VideoMessageCodec.parse(event.getBody());
            packCallback.setPosition(status);
            this.setStrings(userId, chatId, key, VideoMessageCodec.toJson(packCallback).toString());
        } catch(ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    public static MessageSyncManager getInstance() {
        return MessageSyncManager.InstanceHolder.instance;
    }

    private PendingSync getMediaCache() {
        return PendingSync.getInstance();
    }

    /**
     * Table of MultiTimestampRecord rows per user, written by saveReceipts and emptied per chat by
     * acknowledge and commit.
     */
    private GroupChatDao getMessageStore() {
        return this.getRegistryAccessor().getMessageStore();
    }

    /**
     * Reads the value written by setFlag or setFlags. A missing value or one of zero or below
     * gives absent, so findMessageByKey never looks up a non-positive id.
     */
    public Optional<Long> findCachedId(long userId, long chatId) {
        long cachedId = this.getPreferences().getValue(userId, chatId).or(Long.valueOf(-1L));
        return cachedId <= 0 ? Optional.<Long>absent() : Optional.of(Long.valueOf(cachedId));
    }

    private LongMapCache getPreferences() {
        return this.getRegistryAccessor().getPreferenceStore();
    }

    private CompositeLongMapTable getReadStore() {
        // The same cursor store that getCounter returns, so saveNestedMap writes here too and
        // getMap sees those entries.
        return this.getRegistryAccessor().getCursorStore();
    }

    private LongSetTable getRecordStore() {
        // Per-user set of chat ids: touch adds one, isRead tests membership and deleteRecord
        // empties it.
        return this.getRegistryAccessor().getRecordTable();
    }

    public boolean isExpired(long userId, long chatId) {
        // The cutoff is the current server time minus CacheConfig.timeoutShort.
        return this.getStore().hasPendingVibration(userId, chatId, UrlUtils.currentServerTime() - CacheConfig.timeoutShort);
    }

    /**
     * Drops the chat's receipt row and then also clears the chat's rows in the main store through
     * reset. commit drops the receipt row only.
     */
    public void acknowledge(long userId, long chatId) {
        this.getMessageStore().deleteById(userId, chatId);
        this.reset(userId, chatId);
    }

    public void commit(long userId, long chatId) {
        this.getMessageStore().deleteById(userId, chatId);
    }

    public void updateSeen(long userId, long chatId, long key) {
        this.getReadStore().deleteByKey(userId, chatId, key);
    }

    public void deleteMessages(long userId, long chatId, ImmutableSet<String> keys) {
        // An empty key set returns early without calling the store.
        if(!keys.isEmpty()) {
            this.getStore().deleteByUuidSet(userId, chatId, keys);
        }
    }

    public void clearEntries(long userId, Set<Long> ids) {
        // Removes the ids from the client map that updateMap fills.
        this.getClient().removeAll(userId, ids);
    }

    public final void updateStatus(long userId, long chatId, String key, int status) {
        this.getStore().updateSelfDestructTime(userId, chatId, key, status);
    }

    /**
     * The group owner's vibration at the cursor has been felt: it is marked READ. A cursor with no
     * stored message changes nothing.
     */
    public void markVibrated(long userId, long chatId, long messageId) {
        // asSet holds zero or one event, so this loop runs at most once.
        for (RecallEvent event : this.findFirst(userId, chatId, messageId).asSet()) {
            this.setStatusOnly(userId, chatId, event.getUuid(), MessageModel.Status.READ);
        }
    }

    public void markFailed(long userId, long chatId, String key) {
        this.setStatusOnly(userId, chatId, key, MessageModel.Status.FAILED);
    }

    /**
     * Only SENDING or SENDING_ATTACHMENT is turned into FAILED, and the return value reports
     * whether that happened. Any other status leaves the row as is and returns false.
     */
    public boolean retryIfSending(long userId, long chatId, String key) {
        MessageModel.Status status = this.getStore().getStatusByUuid(userId, chatId, key);
        if((MessageModel.Status.SENDING == status || MessageModel.Status.SENDING_ATTACHMENT == status)) {
            this.markFailed(userId, chatId, key);
            return true;
        }

        return false;
    }

    public void markReceived(long userId, long chatId, String key, long remoteId, long timestamp, Long extra) {
        // Records the remote id and timestamp and sets the status to SERVER_RECEIVED.
        this.updateMessageState(userId, chatId, key, remoteId, timestamp, MessageModel.Status.SERVER_RECEIVED, extra);
    }

    public void dispatchByKey(long userId, long chatId, String key) {
        Optional<RecallEvent> fromMessage = this.findByName(userId, chatId, key);
        if(fromMessage.isPresent()) {
            this.dispatchItem(fromMessage.get(), userId, chatId);
        }
    }

    public void dispatchAll(long userId, long chatId, Collection<Long> messageIds) {
        // Each id is looked up and dispatched on its own, and ids with no stored event are
        // skipped.
        for (Long messageId : messageIds) {
            this.dispatchById(userId, chatId, messageId);
        }
    }

    public void dispatchByIdWithStatus(long userId, long chatId, long messageId, int status) {
        Optional<RecallEvent> fromMessage = this.findFirst(userId, chatId, messageId);
        if(fromMessage.isPresent()) {
            this.dispatchItemWithStatus(fromMessage.get(), userId, chatId, status);
        }
    }

    public void dispatchByKeyWithStatus(long userId, long chatId, String key, int status) {
        Optional<RecallEvent> fromMessage = this.findByName(userId, chatId, key);
        if(fromMessage.isPresent()) {
            this.dispatchItemWithStatus(fromMessage.get(), userId, chatId, status);
        }
    }

    /**
     * Batch form of updateSeen: drops the chat's read-store entries under the given keys.
     */
    public void updateSeenAll(long userId, long chatId, Set<Long> keys) {
        this.getReadStore().deleteByKeys(userId, chatId, keys);
    }

    /**
     * Clears every read-store entry of the chat.
     */
    public void resetSeen(long userId, long chatId) {
        this.getReadStore().removeKey(userId, chatId);
    }

    public void saveRecord(long userId, long chatId, RecallEvent event) {
        // Stores the event through the inherited setItem.
        this.setItem(userId, chatId, event);
    }

    public void saveMessage(long userId, Chat chat) {
        // Maps the Chat to a RecallEvent and saves it under the chat's own id. saveFromProto does
        // the same in one call.
        RecallEvent event = CacheMessageMapper.fromPendingMessage(chat);
        this.saveRecord(userId, chat.getChatId(), event);
    }

    public void saveNestedMap(long userId, Map<Long, Map<Long, Long>> maps) {
        // The nested map is written into the counter, which is the shared cursor store.
        this.getCounter().putNestedMaps(userId, maps);
    }

    public void saveReceipts(long userId, Map<Long, Long> receipts) {
        // For each receipt key, the five PendingSync values for that id fill one record, with
        // valueA passed last to the constructor. All records go to the store in one
        // insertOrReplace, and an empty map passes an empty list.
        List<MultiTimestampRecord> records = new ArrayList<>();
        PendingSync mediaCache = this.getMediaCache();
        for (Map.Entry<Long, Long> entry : receipts.entrySet()) {
            long id = entry.getKey().longValue();
            long valueB = mediaCache.getValueB(id);
            long valueC = mediaCache.getValueC(id);
            long valueD = mediaCache.getValueD(id);
            long valueA = mediaCache.getValueA(id);
            long valueE = mediaCache.getValueE(id);
            records.add(new MultiTimestampRecord(id, entry.getValue().longValue(), valueB, valueC, valueD, valueE, valueA));
        }

        this.getMessageStore().insertOrReplace(userId, records);
    }

    public void updateMap(long userId, long value, Set<Long> ids) {
        // Every id gets the same value.
        Map<Long, Long> entries = new HashMap<>();
        for (Long id : ids) {
            entries.put(id.longValue(), value);
        }

        this.getClient().putAll(userId, entries);
    }

    public void setFlag(long userId, long chatId, long value) {
        this.getPreferences().put(userId, chatId, value);
    }

    public void setFlags(long userId, Map<Long, Long> values) {
        this.getPreferences().putAll(userId, values);
    }

    public void deleteRecord(long userId) {
        // Copies all current values into an ImmutableSet before deleting, so the delete works on a
        // fixed snapshot rather than the live query result.
        this.getRecordStore().deleteValues(userId, ImmutableSet.copyOf(this.getRecordStore().getAllValues(userId)));
    }

    public void updateIfNewer(long userId, long chatId, long key, long value) {
        // Writes only when there is no stored value or the new one is strictly larger. For
        // example, with 10 stored, a value of 10 is ignored and 11 is written.
        CompositeLongMapTable readStore = this.getReadStore();
        Optional<Long> current = readStore.getValueByKey(userId, chatId, key);
        if(!current.isPresent() || value > current.get().longValue()) {
            readStore.putValue(userId, chatId, key, value);
        }
    }

    public void touch(long userId, long chatId) {
        this.getRecordStore().putValue(userId, chatId);
    }

    public List<RecallEvent> getRecords(long userId, long chatId, long messageId, int limit) {
        return this.listRecent(userId, chatId, messageId, limit);
    }

    public void updateNewer(long userId, long chatId, Map<Long, Long> values) {
        // Reads the chat's entries once, filters them, and writes the survivors in one putMap,
        // skipping the write when none remain. For example, stored {1:5, 2:9} and values {1:7,
        // 2:9, 3:1} write {1:7, 3:1}.
        CompositeLongMapTable readStore = this.getReadStore();
        Map<Long, Long> current = readStore.getAllEntries(userId, chatId);
        Map<Long, Long> newer = new HashMap<>();
        for (Map.Entry<Long, Long> entry : values.entrySet()) {
            long key = entry.getKey().longValue();
            long value = entry.getValue().longValue();
            Long stored = current.get(key);
            // keep only values that are newer than the stored ones
            if(stored != null && value <= stored) {
                continue;
            }
            newer.put(key, value);
        }

        if(!newer.isEmpty()) {
            readStore.putMap(userId, chatId, newer);
        }
    }

    public ImmutableList<MultiTimestampRecord> getRecordList(long userId) {
        return this.getMessageStore().queryAll(userId);
    }

    public void saveFromProto(long userId, Chat chat) {
        // Same steps as saveMessage, without the local variable.
        this.setItem(userId, chat.getChatId(), CacheMessageMapper.fromPendingMessage(chat));
    }

    public void updateFull(long userId, long chatId, String key, long remoteId, long timestamp, MessageModel.Status status, Long extra) {
        // Like markReceived, but the caller picks the status.
        this.updateMessageState(userId, chatId, key, remoteId, timestamp, status, extra);
    }

    public ImmutableSet<Long> getIdSet(long userId) {
        return this.getMessageStore().queryIds(userId);
    }

    /**
     * The group's latest message still visible at the time messageId (findLatestVisible), not the
     * one at a cursor as findMessageById finds. An assembly failure is logged and gives absent.
     */
    public Optional<Chat> findMessage(long userId, long chatId, long messageId) {
        Optional<Chat> result = Optional.absent();
        Optional<RecallEvent> event = this.getStore().findLatestVisible(userId, chatId, messageId);
        // Only the assembly can throw here. A ConfigException is logged and the result stays
        // absent.
        try {
            if(event.isPresent()) {
                result = Optional.of(CtGroupChatMessageAssembler.assembleGroupMessage(chatId, event.get(), userId));
            }
        }
        catch(ConfigException e) {
            AsyncLog.exception(e);
        }

        return result;
    }

    public Optional<Chat> findMessageByKey(long userId, long chatId) {
        // Resolves the positive id stored by setFlag, then delegates to findMessageById. With no
        // such id the result is absent.
        Optional<Chat> result = Optional.absent();
        Optional<Long> cachedId = this.findCachedId(userId, chatId);
        return cachedId.isPresent() ? this.findMessageById(userId, chatId, cachedId.get().longValue()) : result;
    }

    @Override
    public List<Chat> listEntries(long userId, long chatId, ImmutableSet ids) {
        // The ids set is passed to the store as content types, and the rows are assembled as group
        // messages for chatId.
        return GroupChatMessageListAssembler.assembleGroupMessages(userId, chatId, this.getStore().listByTypes(userId, chatId, ids));
    }

    @Override
    protected RoomCursorTable getMeta() {
        // The cursor table is the one ConversationComponents exposes as the search source.
        return this.getRegistryAccessor().getSearchSource();
    }

    public Map<Long, Long> getMap(long userId, long chatId) {
        // Returns the chat's cursor-store entries as keys mapped to values, the same data
        // updateNewer compares against.
        return this.getReadStore().getAllEntries(userId, chatId);
    }

    @Override
    public ImmutableList<MessageEntry> listItems(long userId, long chatId) {
        // Limits the listing to RootDelegate.MEDIA_TYPES and assembles the rows as attachment
        // entries.
        return AttachmentAssembler.assembleAttachments(this.getStore().listByTypes(userId, chatId, RootDelegate.MEDIA_TYPES));
    }

    public Optional<Chat> findMessageById(long userId, long chatId, long messageId) {
        // Unlike findMessage, this takes the event exactly at the cursor through findFirst.
        Optional<RecallEvent> event = this.findFirst(userId, chatId, messageId);
        if(event.isPresent()) {
            try {
                return Optional.of(CtGroupChatMessageAssembler.assembleGroupMessage(chatId, event.get(), userId));
            }
            catch(ConfigException e) {
                AsyncLog.exception(e);
                return Optional.absent();
            }
        }

        return Optional.absent();
    }

    @Override
    protected CompositeLongMapTable getCounter() {
        // The counter and getReadStore resolve to the same cursor store.
        return this.getRegistryAccessor().getCursorStore();
    }

    public Optional<Chat> findMessageByName(long userId, long chatId, String key) {
        Optional<Chat> result = Optional.absent();
        // The event is found by its uuid key within the chat, and assembly failures are logged and
        // give absent.
        Optional<RecallEvent> event = this.findByName(userId, chatId, key);
        if(event.isPresent()) {
            try {
                result = Optional.of(CtGroupChatMessageAssembler.assembleGroupMessage(chatId, event.get(), userId));
            }
            catch(ConfigException e) {
                AsyncLog.exception(e);
            }
        }

        return result;
    }

    public List<RecallEvent> getRecordsRange(long userId, long chatId, long fromId, long toId, int limit) {
        return this.getStore().listCursorRange(userId, chatId, fromId, toId, limit);
    }

    @Override
    public void reset(long userId, long chatId) {
        // Clears the chat's rows in the main store. acknowledge calls this after dropping the
        // receipt row.
        this.getStore().removeKey(userId, chatId);
    }

    public List<Chat> getMessagesFor(long userId, Set<Long> chatIds) {
        // The cutoff is computed once, so every chat in the set is filtered against the same time.
        long since = UrlUtils.currentServerTime() - CacheConfig.timeoutShort;
        List<Chat> messages = new ArrayList<>();
        for (Long chatId : chatIds) {
            long id = chatId;
            messages.addAll(GroupChatMessageListAssembler.assembleGroupMessages(userId, id, this.getStore().listPendingSending(userId, id, since)));
        }

        return messages;
    }

    public List<RecallEvent> getRecordsSince(long userId, long chatId, long messageId, int limit) {
        return this.listLimited(userId, chatId, messageId, limit);
    }

    public List<RecallEvent> getRecordsByName(long userId, long chatId, String key, int limit) {
        // The store takes chatId as its last argument, after the uuid key and the limit.
        return this.getStore().listBeforeUuid(userId, key, limit, chatId);
    }

    @Override
    protected ConversationComponents getRegistryAccessor() {
        return ConversationComponents.getInstance();
    }

    public boolean isRead(long userId, long chatId) {
        // True only after touch has added the chat and before deleteRecord clears it.
        return this.getRecordStore().containsValue(userId, chatId);
    }

    private MessageSyncManager() {}

    private static class InstanceHolder {
        /**
         * Created when getInstance first touches the holder, and the private constructor blocks
         * other instances.
         */
        private static final MessageSyncManager instance = new MessageSyncManager();
    }
}
