/*
 * Reads private-chat messages from the inherited store and turns stored StateChangeEvent rows into
 * PrivateConversation objects through the message assemblers. The single-message lookups
 * (findItemById, findItemByName) also fill contact details; findLatestItem does not. Two values
 * shape the results: a per-chat cached message id from the notifier, which findItem resolves
 * through findItemById, and a per-chat time in ConfigStore. findLatestItem moves that time forward
 * and countItems passes it to the unread count. One shared instance comes from getInstance.
 */
package app.messages.store;

import app.cache.base.ConversationDelegate;
import app.cache.base.RootDelegate;
import app.chat.conversation.ConversationComponents;
import app.chat.message.assembly.AttachmentAssembler;
import app.chat.message.assembly.PrivateChatMessageAssembler;
import app.chat.message.assembly.PrivateChatMessageListAssembler;
import app.data.ConfigStore;
import app.log.AsyncLog;
import app.message.model.MessageEntry;
import app.session2.CacheConfig;
import app.settings3.ConfigException;
import c.h.b.update.ContactInfoFiller;
import app.util2.UrlUtils;
import chat.conversation.PrivateConversation;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public final class ItemSyncManager extends ConversationDelegate {

    /**
     * A missing value defaults to -1, and any value of zero or below is reported as absent. For
     * example, a stored 0 gives absent and a stored 42 gives Optional.of(42).
     */
    public Optional<Long> findCachedId(long userId, long chatId) {
        long cachedId = this.getNotifier().getValue(userId, chatId).or(Long.valueOf(-1L));
        return cachedId <= 0 ? Optional.<Long>absent() : Optional.of(Long.valueOf(cachedId));
    }

    private ConfigStore getSettings() {
        return ConfigStore.getInstance();
    }

    /**
     * Passes cursor -1 and Integer.MAX_VALUE as the limit, so the returned count is not capped
     * here.
     */
    public List<StateChangeEvent> getItems(long userId, long chatId) {
        return this.getStore().listMessagesFromCursor(userId, chatId, -1L, Integer.MAX_VALUE);
    }

    public List<StateChangeEvent> getItemsLimited(long userId, long chatId, int limit) {
        return this.getStore().listRecentMessages(userId, chatId, limit);
    }

    /**
     * When the cached id is absent, the result is absent without touching the store. Otherwise the
     * work goes to findItemById with that id.
     */
    public Optional<PrivateConversation> findItem(long userId, long chatId) {
        Optional<PrivateConversation> result = Optional.absent();
        Optional<Long> cachedId = this.findCachedId(userId, chatId);
        return cachedId.isPresent() ? this.findItemById(userId, chatId, cachedId.get().longValue()) : result;
    }

    /**
     * Finds the event at the cursor, assembles it for the user and fills contact details. An
     * assembly ConfigException is logged and turned into absent, so callers never see the
     * exception.
     */
    public Optional<PrivateConversation> findItemById(long userId, long chatId, long messageId) {
        Optional<StateChangeEvent> event = this.getStore().findByCursor(userId, chatId, messageId);
        if(event.isPresent()) {
            try {
                PrivateConversation conversation = new PrivateChatMessageAssembler().assemblePrivateMessage(userId, event.get());
                ContactInfoFiller.fillFromContact(conversation);
                return Optional.of(conversation);
            }
            catch(ConfigException e) {
                AsyncLog.exception(e);
                return Optional.absent();
            }
        }

        return Optional.absent();
    }

    /**
     * Same assembly and contact fill as findItemById, but the row is found by its uuid key across
     * the user's chats. A ConfigException is logged and leaves the result absent.
     */
    public Optional<PrivateConversation> findItemByName(long userId, String key) {
        Optional<PrivateConversation> result = Optional.absent();
        Optional<StateChangeEvent> event = this.getStore().findByUuid(userId, key);
        if(event.isPresent()) {
            try {
                PrivateConversation conversation = new PrivateChatMessageAssembler().assemblePrivateMessage(userId, event.get());
                ContactInfoFiller.fillFromContact(conversation);
                result = Optional.of(conversation);
            }
            catch(ConfigException e) {
                AsyncLog.exception(e);
            }
        }

        return result;
    }

    public List<StateChangeEvent> getItemsInRange(long userId, long chatId, long fromId, long toId, int limit) {
        return this.getStore().listMessagesInRange(userId, chatId, fromId, toId, limit);
    }

    public List<StateChangeEvent> getItemsPage(long userId, long chatId, long fromId, long toId, int limit) {
        return this.getStore().listMessagesInRangeDesc(userId, chatId, fromId, toId, limit);
    }

    public List<StateChangeEvent> getItemsByWindow(long userId, long chatId, long fromId, long toId) {
        return this.getStore().listMessagesInRangeAsc(userId, chatId, fromId, toId);
    }

    public List<StateChangeEvent> getItemsByStatus(long userId, long chatId, long messageId, int limit) {
        return this.getStore().listMessagesBeforeCursor(userId, chatId, messageId, limit);
    }

    public List<StateChangeEvent> getItemsSince(long userId, long chatId, long fromId, long toId) {
        return this.getStore().listMessagesInRangeAscAll(userId, chatId, fromId, toId);
    }

    /**
     * The store gets the current server time and CacheConfig.timeoutShort, and the matching rows
     * are assembled as a list. Contact info is not filled here.
     */
    public List<PrivateConversation> getItemsForUser(long userId) {
        return PrivateChatMessageListAssembler.assemblePrivateMessages(userId, this.getStore().listSendingMessages(userId, UrlUtils.currentServerTime(), CacheConfig.timeoutShort));
    }

    /**
     * The assembled list gets its contact details filled in one call for chatId after assembly.
     */
    public List<PrivateConversation> getItemsByName(long userId, String key, int limit, long chatId) {
        List<PrivateConversation> conversations = PrivateChatMessageListAssembler.assemblePrivateMessages(userId, this.getStore().listMessagesBeforeUuid(userId, key, limit, chatId));
        ContactInfoFiller.fillFromContacts(conversations, chatId);
        return conversations;
    }

    /**
     * The third argument is the chat's stored time from ConfigStore. Moving that time with
     * touchItem or findLatestItem changes what this count returns.
     */
    public int countItems(long userId, long chatId) {
        return this.getStore().countUnreadInbound(userId, chatId, this.getSettings().get(chatId));
    }

    @Override
    protected final ConversationComponents getRegistryAccessor() {
        return ConversationComponents.getInstance();
    }

    public boolean hasItem(long userId, String key) {
        return this.getStore().isEncrypted(userId, key);
    }

    public static ItemSyncManager getInstance() {
        return ItemSyncManager.InstanceHolder.instance;
    }

    /**
     * The cutoff is now minus timeoutShort. For example, a server time of 10000 and a timeout of
     * 3000 check for rows newer than 7000.
     */
    public boolean isItemRead(long userId, long chatId) {
        return this.getStore().existsSendingVibration(userId, chatId, UrlUtils.currentServerTime() - CacheConfig.timeoutShort);
    }

    /**
     * Does nothing unless the largest inbound cursor is positive. Before it assembles the latest
     * message, it advances the chat's stored time to that cursor, so a later countItems uses the
     * new value. fromNullable accepts a null assembler result, and a ConfigException is logged and
     * leaves the result absent.
     */
    public Optional<PrivateConversation> findLatestItem(long userId, long chatId) {
        Optional<PrivateConversation> result = Optional.absent();
        long latestTime = this.getStore().findMaxInboundCursor(userId, chatId);
        if(0L < latestTime) {
            this.touchItem(chatId, latestTime);
            Optional<StateChangeEvent> event = this.getStore().findLatestMessage(userId, chatId);
            if(event.isPresent()) {
                try {
                    result = Optional.fromNullable(new PrivateChatMessageAssembler().assemblePrivateMessage(userId, event.get()));
                }
                catch(ConfigException e) {
                    AsyncLog.exception(e);
                }
            }
        }

        return result;
    }

    public final void setItemState(long userId, String key, int state) {
        this.getStore().updateSelfDestructTime(userId, key, state);
    }

    /**
     * The ConfigStore time is keyed by chatId alone. For example, with 500 stored, a time of 400
     * or 500 leaves it unchanged and 600 replaces it.
     */
    public void touchItem(long chatId, long time) {
        ConfigStore settings = this.getSettings();
        // only moves the stored time forward
        if(time > settings.get(chatId)) {
            settings.updateCounter(chatId, time);
        }
    }

    @Override
    public List<PrivateConversation> listEntries(long userId, long chatId, ImmutableSet ids) {
        // The ids set is passed to the store as content types to filter on.
        return PrivateChatMessageListAssembler.assemblePrivateMessages(userId, this.getStore().listMessagesByContentTypes(userId, chatId, ids));
    }

    @Override
    public ImmutableList<MessageEntry> listItems(long userId, long chatId) {
        // Limits the listing to RootDelegate.MEDIA_TYPES and assembles the rows as attachment
        // entries.
        return AttachmentAssembler.assembleAttachments(this.getStore().listMessagesByContentTypes(userId, chatId, RootDelegate.MEDIA_TYPES));
    }

    private ItemSyncManager() {}

    private static class InstanceHolder {
        /**
         * The holder is loaded on the first getInstance call, and the private constructor blocks
         * other instances.
         */
        private static final ItemSyncManager instance = new ItemSyncManager();
    }
}
