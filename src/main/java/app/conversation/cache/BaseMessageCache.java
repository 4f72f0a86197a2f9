package app.conversation.cache;

import app.conversation.model.message.MessageEntry;
import im.chat.session.ChatSession;
import app.locator.ServiceLocator;
import app.model.message.MessageModel;
import app.util.GatedMap;
import app.util.collect.StringUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Enumeration;

/**
 * A class that keeps track of messages information.
 */

public abstract class BaseMessageCache {

    /**
     * Closes the gate and drops every entry; clearAll goes through here.
     */
    private void clearAllEntries() {
        getEntries().closeAndClear();
    }

    protected abstract GatedMap<Long, ? extends MessageEntry> getEntries();

    /**
     * Looks up the cached entry for the given key.
     *
     * @param key the entry key
     * @return the entry, if cached
     */
    protected abstract Optional<? extends MessageEntry> findEntry(long key);

    protected abstract Optional<? extends ChatSession> findMessageInfo(long id);

    /**
     * Ensure cache is loaded.
     */
    protected abstract void ensureLoaded();

    public abstract void deleteEntry(long id);

    public final void clearInfo(long id) {
        Optional<? extends MessageEntry> entry = findEntry(id);
        if (entry.isPresent()) {
            entry.get().clearInfo();
        }
    }

    /**
     * Return the last message time for the conversation.
     *
     * @param lastMessageId the last message id
     * @return the last message time
     */
    public final Optional<Long> findTimestamp(long lastMessageId) {
        Optional<? extends MessageEntry> record = findEntry(lastMessageId);
        return record.isPresent() ? Optional.of(record.get().getTimestamp()) : Optional.<Long>absent();
    }

    /**
     * Looks up a message draft.
     *
     * @param key the key
     * @return the draft
     */
    public final Optional<String> findDraft(long key) {
        Optional<? extends MessageEntry> entry = findEntry(key);
        // An empty draft is reported as absent, the same as a null one.
        return entry.isPresent() ? entry.get().getDraft() : Optional.<String>absent();
    }

    /**
     * Looks up the message sender.
     * @param id the entry id
     * @return the sender
     */
    public final Optional<String> findSender(long id) {
        Optional<? extends ChatSession> info = findMessageInfo(id);
        // The "sender" here is the session id of the entry's session.
        return info.isPresent() ? Optional.of(info.get().getSessionId()) : Optional.<String>absent();
    }

    protected final long currentTime() {
        // This value is passed to the syncer when drafts are reloaded.
        return ServiceLocator.getSessionStore().getUserId();
    }

    /**
     * Return the entry ids.
     * @return the ids of the currently stored cache entries
     */
    public final ImmutableSet<Long> getIds() {
        ensureLoaded();
        // A snapshot; later changes to the cache do not show in the returned set.
        Enumeration<Long> keys = getEntries().keys();
        return ImmutableSet.copyOf(Collections.list(keys));
    }

    /**
     * Test whether a message entry is already cached
     * @param entry the entry to be tested
     * @return true if entry is cached, false otherwise
     */
    public final boolean contains(long entry) {
        ensureLoaded();
        return getEntries().containsKey(entry);
    }

    /**
     * Remove a message entry from the cache
     * @param entry the message entry
     */
    public final void removeEntry(long entry) {
        ensureLoaded();
        getEntries().remove(entry);
    }

    /**
     * Clears the state for a single entry.
     * @param msgId the key whose state to clear
     */
    public final void clearDraft(long msgId) {
        Optional<? extends MessageEntry> entry = findEntry(msgId);
        if (entry.isPresent()) {
            entry.get().clearDraft();
        }
    }

    /**
     * Clears the state.
     */
    public final void clearAll() {
        clearAllEntries();
    }

    /**
     * Marks a single message entry as read.
     * @param id    the entry key
     * @param sessionId the sender of interest to identify where to apply cached value
     */
    public final void markRead(long id, String sessionId) {
        Optional<? extends ChatSession> info = findMessageInfo(id);
        // Only incoming messages whose session id matches exactly become READ; outgoing ones are
        // left alone.
        if (info.isPresent() && MessageModel.Direction.IN == info.get().getInfo()
          && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)) {
            info.get().setState(MessageModel.Status.READ);
        }
    }

    /**
     * Marks a single message entry as failed.
     * @param id    the entry key
     * @param sessionId the sender of interest to identify where to apply cached value
     */
    public final void markFailed(long id, String sessionId) {
        // Only SENDING or SENDING_ATTACHMENT becomes FAILED. Any other state is kept, so a late
        // failure cannot overwrite a settled status.
        Optional<? extends ChatSession> info = findMessageInfo(id);
        if (info.isPresent()) {
            ChatSession i = info.get();
            MessageModel.Status status = i.getState();
            if (StringUtils.equalsCaseSensitive(i.getSessionId(), sessionId)
              && (MessageModel.Status.SENDING == status || MessageModel.Status.SENDING_ATTACHMENT == status)) {
                i.setState(MessageModel.Status.FAILED);
            }
        }
    }

    /**
     * Update message entry draft.
     * @param conversationId the message key
     * @param draft the draft to set
     * @param time the time set
     */
    public final void updateDraft(long conversationId, String draft, long time) {
        // Setting a draft also moves the entry timestamp to time, which later putIfNewer
        // comparisons use.
        Optional<? extends MessageEntry> entry = findEntry(conversationId);
        if (entry.isPresent()) {
            entry.get().setDraft(draft);
            entry.get().setTimestamp(time);
        }
    }

    /**
     * Apply read up to given time for received messages.
     * @param key the message key
     * @param time the update time
     */
    public final void markReadUpTo(long key, long time) {
        Optional<? extends ChatSession> info = findMessageInfo(key);
        // The bound is inclusive: with a last message time of 500, time 500 marks READ and 499
        // does not. Unlike markRead, neither direction nor session is checked.
        if (info.isPresent() && time >= info.get().getLastMessageTime()) {
            info.get().setState(MessageModel.Status.READ);
        }
    }

    /**
     * Update message status
     * @param messageId the message key
     * @param sessionId the session id of interest to identify
     *                  where cached value should be applied
     * @param status the status to set
     */
    public final void setStatus(long messageId, String sessionId, MessageModel.Status status) {
        // Goes through findMessageInfo, while setInfoStatus reads the entry's session directly.
        // Both require an exact session id match.
        Optional<? extends ChatSession> info = findMessageInfo(messageId);
        if (info.isPresent() && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)) {
            info.get().setState(status);
        }
    }

    /**
     * Update message status
     * @param messageId the message key
     * @param sessionId the session id the info of interest to identify
     *                  where cached value should be applied
     * @param status the status to set
     */
    public final void setInfoStatus(long messageId, String sessionId, MessageModel.Status status) {
        Optional<? extends MessageEntry> entry = findEntry(messageId);
        if (entry.isPresent()) {
            Optional<? extends ChatSession> info = entry.get().getInfo();
            if (info.isPresent() && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)) {
                info.get().setState(status);
            }
        }
    }

    /**
     * Mark outgoing message with given status if the given time is at or after lastMessageTime.
     * @param id the message id to update
     * @param time the update time
     * @param state the state to set
     */
    public final void setOutgoingStatusUpTo(long id, long time, MessageModel.Status state) {
        Optional<? extends ChatSession> info = findMessageInfo(id);
        // Inclusive time bound, as in markReadUpTo, and only outgoing messages are changed.
        if (info.isPresent() && time >= info.get().getLastMessageTime()
          && MessageModel.Direction.OUT == info.get().getInfo()) {
            info.get().setState(state);
        }
    }

    /**
     * Mark outgoing message with given status if associated with sender.
     * @param id the message id to update
     * @param sessionId the sender the set the status for
     * @param state the state to set
     */
    public final void setOutgoingStatus(long id, String sessionId, MessageModel.Status state) {
        Optional<? extends ChatSession> info = findMessageInfo(id);
        // Both an exact session id match and the outgoing direction are required.
        if (info.isPresent() && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)
          && MessageModel.Direction.OUT == info.get().getInfo()) {
            info.get().setState(state);
        }
    }

}
