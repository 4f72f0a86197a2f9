/*
 * Keeps one PendingMessageRecord per private chat in the MessageCache entry map, keyed by the
 * record's getMillis value. Loading fills the map from ItemSyncManager's conversation list and
 * marks each entry disabled when the chat's ChatOptions say it is paused. deleteEntry then
 * refreshes one chat by fetching its latest StateChangeEvent, decoding the content and rebuilding
 * the entry, or clears the entry's info when nothing is found. setMuted and resendMessage change
 * entries in place, and ObserverRegistry listeners are notified after each refresh.
 */
package app.cache.store;

import app.cache.convert.UserIdParser;
import app.cache2.ItemCache;
import app.chat.mapping.message.ConversationMessageFactory;
import app.chat.type.ChatType;
import chat.options.ChatOptions;
import app.conversation.cache.MessageCache;
import app.conversation.model.message.PendingMessageRecord;
import app.event.dispatch.ObserverRegistry;
import app.group.info.link.RichText;
import app.log.AsyncLog;
import app.message.codec.MessageTypeDispatcher;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.messages.store.ItemSyncManager;
import app.model.message.MessageModel;
import app.model.timed.FlaggedTimedRecord;
import app.privacy.ConversationKey;
import app.settings3.ConfigException;
import c.h.b.update.ContactInfoFiller;
import app.util.mapping.IdSets;
import im.chat.event.StateChangeEvent;
import im.chat.session.PrivateChatSession;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ChatStore extends MessageCache<PendingMessageRecord> {

    ////////////////////////////////////////////////////////////////////////
    //  Access

    private void saveMessages(List<FlaggedTimedRecord> messages) {
        //  Load options for these chats
        ImmutableSet<Long> ids = ImmutableSet.copyOf(IdSets.collectIdSet(messages));
        // Options for all ids are fetched in one batch; a chat with no options entry counts as not
        // paused.
        Map<Long, ChatOptions> configs = ItemCache.getInstance().getAll(ids);
        for (FlaggedTimedRecord item : messages) {
            //  Get config for the session
            ChatOptions config = configs.get(item.getMillis());
            boolean disabled = config != null && config.isPaused();
            PendingMessageRecord chat = ConversationMessageFactory.fromDraft(item, disabled);
            // An existing entry with the same key is overwritten, so a later record in the list
            // wins.
            getEntries().put(item.getMillis(), chat);
        }
    }

    private void loadAll() {
        //  Read all messages
        ItemSyncManager api = getSyncer();
        // Records are listed as of currentTime(), and display names are refreshed only after every
        // entry is in the map.
        saveMessages(api.listConversations(currentTime()));
        //  Load display names
        refreshDisplayNames();
    }

    public boolean setMuted(long chatId, boolean v) {
        // Returns true only when the entry exists and its pinned flag actually changes. With
        // pinned false and v true, the flag is set and the call returns true; an identical second
        // call returns false.
        Optional<PendingMessageRecord> item = findEntry(chatId);
        if (item.isPresent()) {
            if (item.get().isPinned() != v) {
                item.get().setPinned(v);
                return true;
            }
        }
        return false;
    }

    private PendingMessageRecord buildMessage(PendingMessageRecord item, long timestamp, long seqNumber,
                                     boolean lastRead, MessageContent content, MessageModel.Status status,
                                     MessageModel.Direction direction, String ownerId, long createTime,
                                     String title, boolean enabled, List<ConversationKey> flags) {
        // The new record keeps the old one's key and draft; every other value comes from the
        // arguments.
        long groupId = item.getMillis();
        PrivateChatSession session = new PrivateChatSession(groupId, ownerId,
                createTime, content, status, direction, title, flags);
        PendingMessageRecord chat = new PendingMessageRecord(timestamp, seqNumber, lastRead, enabled, groupId, session);
        chat.setDraft(item.getDraft().orNull());
        return chat;
    }

    private void updateMessage(long chatId, long timestamp, MessageContent content, MessageModel.Status status,
                               MessageModel.Direction direction, String ownerId, long createTime, String title,
                               List<ConversationKey> flags) {
        Optional<PendingMessageRecord> item = findEntry(chatId);
        if (item.isPresent()) {
            // The later of the stored and incoming timestamps is kept, so an older event cannot
            // move the chat back: stored 200 and incoming 150 give 200.
            long realTimestamp = item.get().getTimestamp() > timestamp
                    ? item.get().getTimestamp() : timestamp;
            // Sort key, read state and pinned flag carry over from the existing entry. When no
            // entry exists the update is dropped rather than creating one.
            long seqNumber = item.get().getSortKey();
            boolean lastRead = item.get().isRead();
            PendingMessageRecord chat = buildMessage(item.get(), realTimestamp, seqNumber, lastRead,
                    content, status, direction, ownerId, createTime, title, item.get().isPinned(), flags);
            getEntries().put(chatId, chat);
        }
    }

    private void receiveMessage(StateChangeEvent msg) {
        //  Get content
        MessageContent.ContentType contentType = MessageContent.ContentType.from(msg.getSequence());
        // Starts from an empty text message, so content that fails to decode still refreshes the
        // entry, and the failure is logged.
        MessageContent content = new TextMessage(new RichText(""));
        try {
            content = MessageTypeDispatcher.decode(contentType, msg.getBody(),
                    ChatType.PRIVATE_CHAT, msg.getDuration());
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        //  Parse keys
        ImmutableList<ConversationKey> origin = UserIdParser.parseUserList(msg.getTargetUuid(), msg.getSourceId());
        // Contact defaults are filled into the parsed key list before it is attached to the
        // session.
        ContactInfoFiller.fillDefaults(origin);
        //  Update message
        updateMessage(msg.getDuration(), msg.getTimestamp(), content, msg.getStatus(),
                MessageModel.Direction.from(msg.getMessageType()), msg.getUuid(),
                msg.getMessageId(), msg.getContent(), origin);
        //  Notify observers
        ObserverRegistry.getInstance().notifyListeners();
    }

    @Override
    protected ItemSyncManager getSyncer() {
        return ItemSyncManager.getInstance();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Resend

    public void resendMessage(String sessionId, String msgText) {
        // Scans every cached entry, and updates all entries whose session id matches, not just the
        // first.
        Collection<PendingMessageRecord> items = ChatStore.getInstance().getEntries().values();
        for (PendingMessageRecord item : items) {
            if (item.getInfo().isPresent()) {
                if (item.getInfo().get()
                        .getSessionId().equals(sessionId)) {
                    if (item.getInfo().get().getOwner() instanceof TextMessage) {
                        TextMessage msg = (TextMessage) item.getInfo().get().getOwner();
                        //  Save to memory cache
                        try {
                            // The text object already held by the entry is changed in place to the
                            // text parsed from msgText. If parsing throws, the raw msgText is
                            // stored instead and the failure is logged.
                            TextMessage filteredText = RichTextCodec.parse(msgText);
                            String safeText = filteredText.getTextHolder().getName();
                            msg.getTextHolder().setName(safeText);
                        } catch (ConfigException e) {
                            msg.getTextHolder().setName(msgText);
                            AsyncLog.info("signal: resend message cache operation error:" + msgText);
                        }
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  Cache Management

    @Override
    protected synchronized void ensureLoaded() {
        // The method is synchronized, so two callers cannot interleave the clear with the reload.
        if (!isCacheEmpty()) {
            clearCache();
            loadAll();
        }
    }

    @Override
    public void deleteEntry(long chatId) {
        ensureLoaded();
        //  Get session
        Optional<StateChangeEvent> tmp = getSyncer().findMessage(currentTime(), chatId);
        // When the syncer has no message for the chat, the entry's info is cleared instead of
        // rebuilt.
        if (tmp.isPresent()) {
            receiveMessage(tmp.get());
        } else {
            clearInfo(chatId);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static ChatStore getInstance() {
        // Lazily created through the holder class, like the other singletons here.
        return Holder.instance;
    }

    private static class Holder {
        private static final ChatStore instance = new ChatStore();
    }

    private ChatStore() {
    }
}
