package app.conversation.cache;

import app.cache.base.ConversationDelegate;
import app.conversation.model.message.PendingMessageRecord;
import im.chat.session.ChatSession;
import im.chat.session.PrivateChatSession;
import app.model.message.MessageModel;
import app.util.GatedMap;
import app.util.collect.StringUtils;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that keeps track of messages information.
 *
 * @param <T> a class that can be stored in a message cache
 */

public abstract class MessageCache<T extends PendingMessageRecord> extends BaseMessageCache {

    /**
     * Entries are keyed by id. clearCache opens the gate and isCacheEmpty reports whether it is
     * open, so "empty" here means the gate state, not a count of entries.
     */
    private final GatedMap<Long, T> entries = new GatedMap<>();

    /**
     * Clear the message cache.
     */
    protected final void clearCache() {
        getEntries().open();
    }

    /**
     * Test if this cache is empty.
     * @return true if the cache is empty.
     */
    protected final boolean isCacheEmpty() {
        return getEntries().isOpen();
    }

    /**
     * Reload the drafts of the cached entries from the syncer.
     */
    protected final void refreshDisplayNames() {
        // The syncer is not called when no ids are cached. Cached ids missing from its result keep
        // their draft, and returned keys with no cached entry are ignored.
        Set<Long> ids = getIds();
        if (!ids.isEmpty()) {
            for (Map.Entry<Long, String> entry : getSyncer().getStringMap(currentTime(), ids).entrySet()) {
                Optional<T> record = findEntry(entry.getKey());
                if (record.isPresent()) {
                    record.get().setDraft(entry.getValue());
                }
            }
        }
    }

    public final void setRead(long id, boolean isRead) {
        Optional<T> entry = findEntry(id);
        if (entry.isPresent()) {
            entry.get().setRead(isRead);
        }
    }

    /**
     * Entries are keyed by getMillis(). An equal timestamp counts as newer: with 100 cached, a new
     * 100 replaces it and returns true, while 99 is dropped and returns false.
     */
    public final boolean putIfNewer(T newConversation) {
        long millis = newConversation.getMillis();
        boolean ret = true;
        Optional<T> e = findEntry(millis);
        if (e.isPresent() && (e.get()).getTimestamp() > newConversation.getTimestamp()) {
            // ignore out-of-date info
            ret = false;
        } else {
            // The replacement would otherwise lose the draft, so the cached one is carried over.
            if (e.isPresent() && e.get().getDraft().isPresent()) {
                newConversation.setDraft(e.get().getDraft().orNull());
            }
            getEntries().put(millis, newConversation);
        }
        return ret;
    }

    public final void updateMessage(long messageId, String sessionId,
      MessageModel.Status status, long lastMsgTime, long time) {
        Optional<T> entry = findEntry(messageId);
        if (entry.isPresent()) {
            Optional<? extends ChatSession> info = entry.get().getInfo();
            if (info.isPresent() && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)) {
                entry.get().setTimestamp(time);
                info.get().setState(status);
                info.get().setLastMessageTime(lastMsgTime);
            }
       }
    }

    @Override
    public final GatedMap<Long, T> getEntries() {
        return entries;
    }

    @Override
    public final Optional<T> findEntry(long key) {
        // Every lookup loads the cache first.
        ensureLoaded();
        return Optional.fromNullable(getEntries().get(key));
    }

    @Override
    protected final Optional<PrivateChatSession> findMessageInfo(long id) {
        Optional<PrivateChatSession> ret = Optional.absent();
        Optional<T> e = findEntry(id);
        if (e.isPresent()) {
            ret = e.get().getInfo();
        }
        return ret;
    }

    /**
     * Get all items in the cache.
     * @return the list of items or an empty list if cache is empty
     */
    public final List<T> getAllEntries() {
        ensureLoaded();
        // A copy, so callers can change the list without touching the cache.
        return new ArrayList<>(getEntries().values());
    }

    protected abstract ConversationDelegate getSyncer();

}
