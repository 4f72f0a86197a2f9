/*
 * Holds one MessageRecord per group chat in a GatedMap that stays closed until the first read;
 * findEntry and getConversations then open it and fill it from ChatNameLoader. deleteEntry
 * refreshes one cached chat from MessageSyncManager, merging the fresh Chat into the old record,
 * or sends it to clearInfo when storage has nothing. The update methods move their fields only
 * forward, and putMessage and putIfNewer replace whole records by timestamp. clearExpired
 * refreshes chats whose session expire time has passed and drops the unread count of those left
 * without session info.
 */
package app.cache.store;

import app.callback.listener.ChatListenerAdapter;
import app.chat.core.listener.ChatEventListener;
import app.chat.list.source.ChatNameLoader;
import app.chat.mapping.message.ChatMessageBuilder;
import app.messages.store.CountStore;
import app.conversation.cache.ConversationCache;
import app.conversation.model.message.MessageRecord;
import app.model.event.DeliveryEvent;
import app.event.dispatch.ObserverRegistry;
import app.messages.store.MessageSyncManager;
import c.h.b.l.chat.Chat;
import app.util.GatedMap;
import app.util2.UrlUtils;
import im.chat.session.GroupChatSession;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageRecord per chat id. All entries are loaded at once on first access, and later changes
 * arrive one chat at a time through deleteEntry.
 */
public final class MessageStore extends ConversationCache {

    ////////////////////////////////////////////////////////////////////////
    //  Components

    private MessageSyncManager getStorage() {
        return MessageSyncManager.getInstance();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Fields

    private final ChatEventListener eventListener = new EventListener2();
    /**
     * The map stays closed until ensureLoaded opens and fills it. While it is closed, deleteEntry
     * does nothing.
     */
    private final GatedMap<Long, MessageRecord> cache = new GatedMap<>();

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    public static MessageStore getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final MessageStore instance = new MessageStore();
    }

    ////////////////////////////////////////////////////////////////////////
    //  Access

    private boolean hasContent(long chatId) {
        // Used after a refresh to tell whether the chat is still cached with session info present.
        Optional<MessageRecord> holder = findEntry(chatId);
        return holder.isPresent() && holder.get().getInfo().isPresent();
    }

    private void mergeMessage(Chat msg) {
        long chatId = msg.getChatId();
        Optional<MessageRecord> holder = findEntry(chatId);

        //  Merge cache
        if (holder.isPresent()) {
            // The record is rebuilt from the Chat and then given back the later of the two
            // timestamps, plus the old draft and the old sequence. Cached 500 with incoming 450
            // keeps 500.
            MessageRecord item = ChatMessageBuilder.buildMessage(msg);
            item.setTimestamp(holder.get().getTimestamp() > msg.getTimestamp()
                    ? holder.get().getTimestamp() : msg.getTimestamp());
            item.setDraft(holder.get().getDraft().orNull());
            item.setSequence(holder.get().getSequence());

            // A chat that is not already cached is not added here.
            getEntries().put(chatId, item);
        }

        // Listeners are notified even when no cached entry existed and nothing changed.
        ObserverRegistry.getInstance().notifyListeners();
    }

    public long getMessageTimestamp(long chatId) {
        Optional<MessageRecord> holder = findEntry(chatId);
        // -1 marks a chat missing from the cache; the three getters below use the same rule.
        return holder.isPresent() ? holder.get().getVersion() : -1;
    }

    public long getAckTime(long chatId) {
        Optional<MessageRecord> holder = findEntry(chatId);
        return holder.isPresent() ? holder.get().getGroup() : -1;
    }

    public long getSeqNumber(long chatId) {
        Optional<MessageRecord> holder = findEntry(chatId);
        return holder.isPresent() ? holder.get().getPosition() : -1;
    }

    public long getExpireTime(long chatId) {
        Optional<MessageRecord> holder = findEntry(chatId);
        return holder.isPresent() ? holder.get().getPriority() : -1;
    }

    public ChatEventListener getEventListenerHolder() {
        // The listener is created once per store; handing it out routes media-ready delivery
        // events to deleteIfMatches.
        return eventListener;
    }

    public boolean updateTimestamp(long groupId, long msgId) {
        //  Update cache timestamp
        Optional<MessageRecord> record = findEntry(groupId);
        // Only a strictly larger value is stored. Version 10 with msgId 12 becomes 12 and returns
        // true; msgId 10 leaves it unchanged and returns false. The other update methods apply the
        // same rule to their own fields.
        if (record.isPresent() && msgId > record.get().getVersion()) {
            //  Update item
            record.get().setVersion(msgId);
            return true;
        }
        return false;
    }

    public boolean updateReadTime(long groupId, long lastReadTime) {
        Optional<MessageRecord> record = findEntry(groupId);
        if (record.isPresent() && lastReadTime > record.get().getGroup()) {
            record.get().setGroup(lastReadTime);
            return true;
        }
        return false;
    }

    public boolean updateSeqNumber(long groupId, long seqNumber) {
        Optional<MessageRecord> record = findEntry(groupId);
        if (record.isPresent() && seqNumber > record.get().getPosition()) {
            record.get().setPosition(seqNumber);
            return true;
        }
        return false;
    }

    public boolean updateExpireTime(long groupId, long expireTime) {
        Optional<MessageRecord> record = findEntry(groupId);
        if (record.isPresent() && expireTime > record.get().getPriority()) {
            record.get().setPriority(expireTime);
            return true;
        }
        return false;
    }

    public final boolean updateFlag(long chatId, boolean v) {
        Optional<MessageRecord> record = findEntry(chatId);
        // Returns true only when the archived flag actually flips.
        if (record.isPresent() && record.get().isArchived() != v) {
            record.get().setArchived(v);
            return true;
        }
        return false;
    }

    public final void putIfNewer(MessageRecord i) {
        long chatId = i.getMillis();
        Optional<MessageRecord> current = findEntry(chatId);
        // Equal timestamps still replace the record, unlike putMessage, which needs a strictly
        // newer one.
        if (!current.isPresent() || current.get().getTimestamp() <= i.getTimestamp()) {
            getEntries().put(chatId, i);
        }
    }

    public boolean putMessage(Chat msg) {
        long chatId = msg.getChatId();
        Optional<MessageRecord> current = findEntry(chatId);
        //  Save message if it's newer
        if (current.isPresent()) {
            // An existing record is rebuilt from the Chat only when the Chat is strictly newer. A
            // chat not yet cached is always inserted and reports true.
            if (current.get().getTimestamp() < msg.getTimestamp()) {
                MessageRecord chat = ChatMessageBuilder.updateMessage(msg, current.get());
                getEntries().put(chatId, chat);
                return true;
            }
        } else {
            MessageRecord created = ChatMessageBuilder.buildMessage(msg);
            getEntries().put(chatId, created);
            return true;
        }
        return false;
    }

    //  Reload entries whose expire time has passed
    public void clearExpired() {
        // An entry is due when its expire time is at or before the current server time; expire
        // 1000 with now 1000 triggers a refresh.
        long currentTime = UrlUtils.currentServerTime();
        // Iterates over a copy, so the puts done by deleteEntry do not disturb the loop.
        for (MessageRecord item : getConversations()) {
            if (item.getInfo().isPresent()) {
                GroupChatSession value = item.getInfo().get();
                if (value.getExpireTime().isPresent()) {
                    long timestamp = value.getExpireTime().get();
                    if (timestamp <= currentTime) {
                        //  Sync this chat
                        deleteEntry(item.getMillis());
                        // Checked after deleteEntry: when the refresh left no session info, the
                        // chat's unread count entry is removed from CountStore.
                        if (!hasContent(item.getMillis())) {
                            //  Remove unread
                            CountStore.getInstance().removeEntry(item.getMillis());
                        }
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  Cache Management

    @Override
    public GatedMap<Long, MessageRecord> getEntries() {
        return cache;
    }

    @Override
    public final Optional<MessageRecord> findEntry(long key) {
        // Each lookup loads the map first, so callers never read a closed, unfilled map.
        ensureLoaded();
        return Optional.fromNullable(getEntries().get(key));
    }

    @Override
    protected synchronized void ensureLoaded() {
        // Being synchronized with the isOpen check means the map is filled only once, even if
        // several threads arrive together; the map is opened before it is filled.
        if (!getEntries().isOpen()) {
            getEntries().open();
            ChatNameLoader loader = new ChatNameLoader();
            getEntries().putAll(loader.buildChatMap());
        }
    }

    @Override
    public void deleteEntry(long chatId) {
        // Unlike findEntry, this does not load the map, and chats that are not cached are ignored,
        // so a refresh never adds a new chat.
        if (getEntries().isOpen()) {
            if (getEntries().containsKey(chatId)) {
                //  Query single item
                Optional<Chat> tmp = getStorage().findMessage(
                        currentTime(), chatId, UrlUtils.currentServerTime());
                // Storage is queried with currentTime() and the current server time; an empty
                // result goes to clearInfo.
                if (tmp.isPresent()) {
                    mergeMessage(tmp.get());
                } else {
                    clearInfo(chatId);
                }
            }
        }
    }

    @Override
    public final List<MessageRecord> getConversations() {
        // Returns a copy, which stays detached from later changes to the map.
        ensureLoaded();
        //  Build copy
        return new ArrayList<>(getEntries().values());
    }

    ////////////////////////////////////////////////////////////////////////
    //  Event Listener

    private final class EventListener2 extends ChatListenerAdapter {

        @Override
        public void onMediaReady(DeliveryEvent event) {
            // Media-ready events are passed to the parent's deleteIfMatches.
            deleteIfMatches(event);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  Singleton

    private MessageStore() {
    }
}
