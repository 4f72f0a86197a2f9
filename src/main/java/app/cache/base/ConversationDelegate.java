/*
 * Keeps the private-chat message and conversation cache behind a set of thin final methods that
 * pass their arguments on to a private message DAO, a conversation DAO or the caches that
 * RootDelegate declares. Most writes are direct pass-throughs. The media-state methods instead
 * read a message, decode its JSON body with the codec for its content type, change one field,
 * re-encode it and store the new text through saveText under the same uuid. Lookup by cursor or by
 * uuid is the first step of each of those flows, and a message that is not found is left alone.
 */
package app.cache.base;

import app.cache.db.CompositeLongMapTable;
import app.cache.db.LongMapCache;
import app.cache.db.StringMapCache;
import app.cache.dao2.RoomCursorTable;
import app.cache.dao3.PrivateChatDao;
import app.cache.groupchat.PrivateChatMessageDao;
import app.factory.ComponentAccess;
import app.log.AsyncLog;
import app.message.json.FileMessageCodec;
import app.message.json.VideoMessageCodec;
import app.message.json.VoiceMessageCodec;
import app.message.model.AudioMessage;
import app.message.model.MessageContent;
import app.message.model.SoundMessage;
import app.message.model.VideoMessage;
import app.model.message.MessageModel;
import app.model.timed.FlaggedTimedRecord;
import app.settings3.ConfigException;
import app.util.collect.StringUtils;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private-chat side. Messages and conversations come from the private DAOs, and queue, transport
 * and notifier from the private caches. The counter table comes from the event bus, not
 * getRegistryAccessor().
 */
public abstract class ConversationDelegate extends MiddleDelegate {

    /**
     * Conversation-level DAO from the registry; every conversation list, id set and removal call
     * below goes through it, while message rows go through getStore().
     */
    private PrivateChatDao getSessionService() {
        return getRegistryAccessor().getLocation();
    }
    /**
     * Guard used before uuid-keyed deletes, so an empty key never reaches the DAO.
     */
    private boolean isNotBlank(String messageId) {
        return !StringUtils.isEmpty(messageId);
    }
    private Optional<Long> findIdByKey(long chatId, String key) {
        return getStore().findCursorByUuid(chatId, key);
    }
    private MessageModel.Status findStatus(long chatId, String uuid) {
        return getStore().findStatusByUuid(chatId, uuid);
    }
    /**
     * Marks an audio-file message as played by round-tripping its body through FileMessageCodec;
     * if parsing or encoding throws ConfigException, the error is logged and the stored body is
     * left unchanged.
     */
    private void encodeAudioFile(StateChangeEvent event, long chatId) {
        try {
            AudioMessage existing = FileMessageCodec.parse(event.getBody());
            existing.setPlayed(true);
            String jsonString = FileMessageCodec.toJson(existing).toString();
            saveText(chatId, event.getUuid(), jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }
    /**
     * Same round trip as encodeAudioFile, but writes the given int into the message's duration
     * instead of setting the played flag.
     */
    private void encodeAudioFileAt(StateChangeEvent event, long chatId, int timestamp) {
        String uuid = event.getUuid();
        try {
            AudioMessage existing = FileMessageCodec.parse(event.getBody());
            existing.setDuration(timestamp);
            String jsonString = FileMessageCodec.toJson(existing).toString();
            saveText(chatId, uuid, jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }
    /**
     * Voice variant of the played update; it uses VoiceMessageCodec and markListened, and on
     * ConfigException it only logs.
     */
    private void encodeSound(StateChangeEvent event, long chatId) {
        try {
            SoundMessage existing = VoiceMessageCodec.parse(event.getBody());
            existing.markListened();
            String jsonString = VoiceMessageCodec.toJson(existing).toString();
            saveText(chatId, event.getUuid(), jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }
    /**
     * Voice variant of the positional update; the int is stored as the play duration, and a parse
     * failure leaves the row untouched.
     */
    private void encodeSoundAt(StateChangeEvent event, long chatId, int timestamp) {
        String uuid = event.getUuid();
        try {
            SoundMessage existing = VoiceMessageCodec.parse(event.getBody());
            existing.setPlayDuration(timestamp);
            String jsonString = VoiceMessageCodec.toJson(existing).toString();
            saveText(chatId, uuid, jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }
    /**
     * Marks one message, found by cursor, as played; a missing message is a silent no-op.
     */
    private void processOne(long chatId, long otherId, long cursor) {
        Optional<StateChangeEvent> event = getStore().findByCursor(chatId, otherId, cursor);
        if (event.isPresent()) {
            encodeByType(event.get(), chatId);
        }
    }
    /**
     * Chooses the played-marker by the content type decoded from the event's sequence value; only
     * SOUND, VIDEO and AUDIO_FILE are handled, and every other type falls through with no write.
     */
    private void encodeByType(StateChangeEvent event, long chatId) {
        MessageContent.ContentType type = MessageContent.ContentType.from(event.getSequence());
        switch (type) {
            case SOUND:
                encodeSound(event, chatId);
                break;
            case VIDEO:
                encodeVideo(event, chatId);
                break;
            case AUDIO_FILE:
                encodeAudioFile(event, chatId);
                break;
        }
    }
    /**
     * Same dispatch as encodeByType, but forwards the int value to the positional encoder of the
     * matching media type.
     */
    private void encodeByTypeAt(StateChangeEvent event, long chatId, int timestamp) {
        MessageContent.ContentType type = MessageContent.ContentType.from(event.getSequence());
        switch (type) {
            case SOUND:
                encodeSoundAt(event, chatId, timestamp);
                break;
            case VIDEO:
                encodeVideoAt(event, chatId, timestamp);
                break;
            case AUDIO_FILE:
                encodeAudioFileAt(event, chatId, timestamp);
                break;
        }
    }
    /**
     * Video variant: parses with VideoMessageCodec, calls markPlayed and writes back under the
     * event's uuid.
     */
    private void encodeVideo(StateChangeEvent event, long chatId) {
        try {
            VideoMessage existing = VideoMessageCodec.parse(event.getBody());
            existing.markPlayed();
            String jsonString = VideoMessageCodec.toJson(existing).toString();
            saveText(chatId, event.getUuid(), jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }
    /**
     * Stores the int as the video's position; on ConfigException it logs and writes nothing.
     */
    private void encodeVideoAt(StateChangeEvent event, long chatId, int timestamp) {
        String uuid = event.getUuid();
        try {
            VideoMessage existing = VideoMessageCodec.parse(event.getBody());
            existing.setPosition(timestamp);
            String jsonString = VideoMessageCodec.toJson(existing).toString();
            saveText(chatId, uuid, jsonString);
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * Stores timestamp under key messageTimestamp in the chat's notifier map.
     */
    public final void incrementCount(long chatId, long messageTimestamp, long timestamp) {
        getNotifier().put(chatId, messageTimestamp, timestamp);
    }


    public final void setCountsMap(long chatId, Map<Long, Long> messageIds) {
        getNotifier().putAll(chatId, messageIds);
    }



    public final void updateMessage(long chatId, StateChangeEvent message) {
        getStore().replaceMessage(chatId, message);
    }
    public final void setCountsNested(long chatId, Map<Long, Map<Long, Long>> entries) {
        getCounter().putNestedMaps(chatId, entries);
    }

    /**
     * Deletes the conversation entry keyed by timestamp from the conversation DAO, not from the
     * message rows.
     */
    public final void markRead(long chatId, long timestamp) {
        getSessionService().deleteById(chatId, timestamp);
    }
    public final void updateSent(long chatId, StateChangeEvent current) {
        getStore().replaceMessageRecord(chatId, current);
    }
    /**
     * Deletes the message row for uuid, but only when the uuid passes isNotBlank.
     */
    public final void removeIfNotBlank(long chatId, String uuid) {
        if (isNotBlank(uuid)) {
            getStore().deleteByUuid(chatId, uuid);
        }
    }






    /**
     * Overwrites only the content column of the message row for uuid; all the media encoders above
     * finish here.
     */
    public final void saveText(long chatId, String uuid, String message) {
        getStore().updateContent(chatId, uuid, message);
    }

    /**
     * The second argument is passed to deleteBeforeCursor as its other-party id, so rows of that
     * pair before cursor are deleted.
     */
    public final void updateTimestamp(long chatId, long isSwipedAway, long cursor) {
        getStore().deleteBeforeCursor(chatId, isSwipedAway, cursor);
    }

    public final void saveTextFlag(long chatId, String uuid, String message, boolean isSwipedAway) {
        getStore().updateContentAndEncryption(chatId, uuid, message, isSwipedAway);
    }
    public final ImmutableList<StateChangeEvent> listMessages(long chatId, long otherId, long cursor, int limit) {
        return getStore().listMessagesFromCursor(chatId, otherId, cursor, limit);
    }
    /**
     * Writes status, cursor and timestamp together in one DAO call.
     */
    public final void saveStatus(long chatId, String uuid, long cursor, long timestamp, MessageModel.Status status) {
        getStore().updateStatusCursorTimestamp(chatId, uuid, cursor, timestamp, status);
    }

    public final List<FlaggedTimedRecord> listConversations(long chatId) {
        return getSessionService().queryConvos(chatId);
    }
    public final void saveList(long chatId, List<StateChangeEvent> messages) {
        getStore().replaceMessages(chatId, messages);
    }
    public final Set<Long> listIds(long chatId) {
        return getSessionService().queryIds(chatId);
    }
    public final Optional<StateChangeEvent> findMessage(long chatId, long messageId) {
        return getStore().findLatestMessage(chatId, messageId);
    }
    /**
     * Notifier map for this side, backed by the registry's buffer-cap cache.
     */
    protected final LongMapCache getNotifier() {
        return getRegistryAccessor().getBufferCap();
    }
    public final Optional<StateChangeEvent> findById(long chatId, long timestamp, long cursor) {
        return getStore().findByCursor(chatId, timestamp, cursor);
    }
    public final Optional<StateChangeEvent> findByKey(long chatId, String key) {
        return getStore().findByUuid(chatId, key);
    }
    public final Map<Long, StateChangeEvent> findByIds(long chatId, long otherId, Set<Long> cursors) {
        return getStore().findMessagesByCursors(chatId, otherId, cursors);
    }

    @Override
    public final PrivateChatMessageDao getStore() {
        return getRegistryAccessor().getIndex();
    }
    /**
     * Returns whatever long the DAO stores as the timestamp for this uuid.
     */
    public final long getLongByKey(long chatId, String key) {
        return getStore().findTimestampByUuid(chatId, key);
    }
    public final ImmutableList<StateChangeEvent> listPaged(long chatId, long otherId, long cursor, int limit) {
        // Lists rows after cursor, while listPagedAlt lists rows before it, each capped at limit.
        return getStore().listMessagesAfterCursor(chatId, otherId, cursor, limit);
    }
    public final ImmutableList<StateChangeEvent> listPagedAlt(long chatId, long otherId, long cursor, int limit) {
        return getStore().listMessagesBeforeCursor(chatId, otherId, cursor, limit);
    }
    public final boolean hasMatch(long chatId, long otherId, long cursor) {
        return getStore().existsByCursor(chatId, otherId, cursor);
    }
    public final boolean hasKey(long chatId, String uuid) {
        return getStore().existsByUuid(chatId, uuid);
    }
    public final void removeAllOf(long chatId, long messages) {
        getSessionService().markRemoved(chatId, messages);
    }
    /**
     * Soft-deletes by uuid (a deleted mark, not a row removal); empty keys are skipped as in
     * removeIfNotBlank.
     */
    public final void removeKey(long chatId, String key) {
        if (isNotBlank(key)) {
            getStore().markDeletedByUuid(chatId, key);
        }
    }
    public final void addAllTo(long chatId, long chatId2, Collection<Long> timestamps) {
        getStore().addTagIds(chatId, chatId2, timestamps);
    }
    public final void markDeleted(long chatId, long otherId, long cursor) {
        getStore().markDeletedBeforeCursor(chatId, otherId, cursor);
    }

    /**
     * Forces status FAILED regardless of the current status.
     */
    public final void markFailed(long chatId, String uuid) {
        getStore().updateStatus(chatId, uuid, MessageModel.Status.FAILED);
    }
    @Override
    protected final StringMapCache getQueue() {
        return getRegistryAccessor().getOrderKey();
    }
    /**
     * Fails only messages still in flight: a SENDING or SENDING_ATTACHMENT status becomes FAILED
     * and true is returned. Any other status, including a null one (the == checks do not match
     * null), returns false without writing.
     */
    public final boolean retryIfSending(long chatId, String uuid) {
        final MessageModel.Status status = findStatus(chatId, uuid);
        if (MessageModel.Status.SENDING == status || MessageModel.Status.SENDING_ATTACHMENT == status) {
            markFailed(chatId, uuid);
            return true;
        }
        return false;
    }
    public final void markReceived(long chatId, String uuid) {
        getStore().updateStatus(chatId, uuid, MessageModel.Status.SERVER_RECEIVED);
    }
    @Override
    protected final StringMapCache getTransport() {
        return getRegistryAccessor().getDefaultRef();
    }
    /**
     * Marks each listed cursor's media message as played, one DAO lookup and one write per id;
     * cursors with no row are skipped.
     */
    public final void addAllIds(long chatId, long chatId2, Collection<Long> ids) {
        for (long id : ids) {
            processOne(chatId, chatId2, id);
        }
    }
    /**
     * Looks the message up by uuid and applies the played update for its media type; if nothing is
     * found, nothing is written.
     */
    public final void removeIfExists(long chatId, String eventUuid) {
        final Optional<StateChangeEvent> event = getStore().findByUuid(chatId, eventUuid);
        if (event.isPresent()) {
            encodeByType(event.get(), chatId);
        }
    }
    /**
     * Finds the message by cursor and writes the int as the media's duration or position,
     * depending on its type.
     */
    public final void encodeIfPresent(long chatId, long otherId, long messageId, int timestamp) {
        final Optional<StateChangeEvent> event = getStore().findByCursor(chatId, otherId, messageId);
        if (event.isPresent()) {
            encodeByTypeAt(event.get(), chatId, timestamp);
        }
    }
    @Override
    protected final RoomCursorTable getMeta() {
        return getRegistryAccessor().getStats();
    }
    /**
     * Uuid-keyed version of encodeIfPresent.
     */
    public final void encodeIfPresentWith(long chatId, String eventUuid, int timestamp) {
        final Optional<StateChangeEvent> event = getStore().findByUuid(chatId, eventUuid);
        if (event.isPresent()) {
            encodeByTypeAt(event.get(), chatId, timestamp);
        }
    }
    /**
     * Both this and markSent mark rows of the pair read up to cursor; this one covers inbound rows
     * and markSent covers outgoing rows.
     */
    public final void markUploaded(long chatId, long otherId, long cursor) {
        getStore().markInboundRead(chatId, otherId, cursor);
    }
    public final void markSent(long chatId, long otherId, long cursor) {
        getStore().markOutgoingRead(chatId, otherId, cursor);
    }
    /**
     * Batch form of markSent: each map entry is passed to the DAO to mark outgoing rows read by
     * cursor.
     */
    public final void setFlagsMap(long chatId, Map<Long, Long> flags) {
        getStore().markOutgoingReadByCursors(chatId, flags);
    }

    @Override
    protected final CompositeLongMapTable getCounter() {
        return ComponentAccess.getEventBus().getAuditTrail();
    }
    /**
     * Resolves the uuid to its cursor and then marks outgoing rows to chatId2 read up to it; an
     * unknown uuid changes nothing.
     */
    public final void updateByKey(long chatId, long chatId2, String uuid) {
        final Optional<Long> optId = findIdByKey(chatId, uuid);
        if (optId.isPresent()) {
            markSent(chatId, chatId2, optId.get());
        }
    }
    /**
     * Implements the abstract reset by marking the chat's rows deleted by user from startTime on.
     */
    @Override
    public final void reset(long chatId, long startTime) {
        getStore().markDeletedByUser(chatId, startTime);
    }
    public final void saveEntry(long chatId, StateChangeEvent message) {
        getStore().insertMessage(chatId, message);
    }
    public final void saveEntries(long chatId, List<StateChangeEvent> messages) {
        getStore().insertMessages(chatId, messages);
    }
    /**
     * Wraps the single record in a one-element list so it takes the same replaceAll path as
     * addAll.
     */
    public final void addOne(long chatId, FlaggedTimedRecord convo) {
        addAll(chatId, ImmutableList.of(convo));
    }
    public final void addAll(long chatId, Collection<FlaggedTimedRecord> convos) {
        getSessionService().replaceAll(chatId, convos);
    }



}
