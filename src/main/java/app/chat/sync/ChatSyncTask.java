/*
 * Applies one server sync result to many singleton stores, caches and event hubs.
 * processSyncResult is the only public method: when the state carries chat records, it runs a
 * fixed sequence of private steps over the same list of feed entries. Each step keys its writes by
 * the entry's position. The getter methods each return a getInstance() singleton, so every step's
 * effects land in shared state rather than in this object. getServerTime(), inherited from the
 * clock base, is passed to many store calls and is also compared with sender, initiator and entry
 * ids.
 */
package app.chat.sync;

import app.cache.ids.IdRangeStore;
import app.cache.ids.SpanIdRangeStore;
import app.data.ConfigStore;
import app.chat.cache.ChatMessageMapper;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.events.state.ConversationState;
import app.chat.group.PrivateChatManager;
import app.chat.list2.ConversationCache;
import app.chat.mapping.message.ConversationMessageFactory;
import app.chat.type.ChatType;
import app.clock.base.ClockHandlerC;
import chat.conversation.ConversationItem;
import app.conversation.model.message.PendingMessageRecord;
import chat.conversation.PrivateConversation;
import app.data.mapping.FieldCollector;
import app.data.mapping.IdTextMapper;
import app.data.mapping.ItemMapBuilder;
import app.data.mapping.MinimumIds;
import app.data.mapping.UserCardFilter;
import app.data.mapping.ValueMapBuilder;
import app.event.bus.ChatEventBus;
import app.event.dispatch.EventDispatcher;
import app.executor.NullExecutor;
import app.feed.model.FeedEntry;
import app.feed.model.ReadableFeedEntry;
import app.file.order.SortOrder;
import app.geo.CountdownInfo;
import app.message.model.MessageContent;
import app.messages.store.ItemSyncManager;
import app.messages.store.SeenStore;
import app.model.item.ItemController;
import app.model.message.MessageModel;
import app.order.model.OrderState;
import app.privacy.ProfileInfo;
import app.session.listener.ActionEventHub;
import app.sync.ContactSyncManager;
import app.sync.ContentStore;
import app.sync.pending.PendingSyncStrings;
import app.sync.state2.ChangeSync;
import app.user.model.User;
import app.util.collect.StringUtils;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatSyncTask extends ClockHandlerC {

    /**
     * For each entry with items, stores the later of the first and last item's now() under the
     * entry position, so the list order does not matter. For example, items at 100 and 250 give
     * 250. The map then goes to the action hub in one incrementAll call, which is skipped when no
     * entry had items.
     */
    private void saveMessageTimestamps(List<ReadableFeedEntry> result) {
        if (!result.isEmpty()) {
            Map<Long, Long> map = new HashMap<>();

            for (ReadableFeedEntry entry : result) {
                long itemId = entry.getPosition();
                List<PrivateChatInfo> rawEntries = entry.getItems();
                int total = rawEntries.size();

                if (total > 0) {
                    long firstTime = rawEntries.get(0).now();
                    long endTime = rawEntries.get(total - 1).now();
                    map.put(itemId, Math.max(firstTime, endTime));
                }
            }

            if (!map.isEmpty()) {
                getChatCache().incrementAll(map);
            }
        }
    }

    /**
     * Collects, per chat id, the server id of each user-to-user vibration message; when a chat has
     * several, the last one visited overwrites the earlier ones. Unlike most steps, setCountsMap
     * is called even when the map is empty.
     */
    private void updateVibrationTimes(List<ReadableFeedEntry> result) {
        Map<Long, Long> vibrations = new HashMap<>();

        for (ReadableFeedEntry entry : result) {
            for (PrivateConversation chatView : entry.getViews()) {
                // The content type is checked first, so short-circuiting keeps the VibrationEvent
                // cast to vibration content only.
                if (MessageContent.ContentType.VIBRATION == chatView.getContent().getContentType() &&
                        VibrationType.USER_VIBRATE_USER == ((VibrationEvent) chatView.getContent()).getVibrationType()) {
                    vibrations.put(chatView.getChatId(), chatView.getServerId());
                }
            }
        }

        getConversationRepo().setCountsMap(getServerTime(), vibrations);
    }

    /**
     * Routes system messages about self-destruct mode or screenshots to the matching chat manager
     * callback, passing the chat id and server id. Other system actions and non-system content are
     * ignored.
     */
    private void handleSelfDestructEvents(ReadableFeedEntry entry) {
        for (PrivateConversation convo : entry.getViews()) {
            if (MessageContent.ContentType.SYSTEM == convo.getContent().getContentType()) {
                GroupMessage systemEvent = (GroupMessage) convo.getContent();

                switch (systemEvent.getActionType()) {
                    case SELF_DESTRUCT_MODE_ENABLED:
                        getMessageRepo().onSelfDestructEnabled(convo.getChatId(), convo.getServerId());
                        break;
                    case SELF_DESTRUCT_MODE_DISABLED:
                        getMessageRepo().onSelfDestructDisabled(convo.getChatId(), convo.getServerId());
                        break;
                    case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                        getMessageRepo().onScreenshotTaken(convo.getChatId(), convo.getServerId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleSystemEvents(List<ReadableFeedEntry> result) {
        for (ReadableFeedEntry entry : result) {
            handleSelfDestructEvents(entry);
        }
    }

    /**
     * Only entries that carry items are handled. Their views go to the chat manager, their items
     * become state change events using the entry's start value (0 when absent), and the cached
     * mark for their position is removed. All events are saved in one batch, which is skipped when
     * none were produced.
     */
    private void addNotificationsToQueue(List<ReadableFeedEntry> result) {
        List<StateChangeEvent> convos = new ArrayList<>();

        for (ReadableFeedEntry entry : result) {
            if (!entry.getItems().isEmpty()) {
                getMessageRepo().sendMessages(entry.getViews());
                convos.addAll(ChatMessageMapper.fromServerEntries(entry.getItems(), entry.getStart().or(0L)));
                getMessageRepo().removeFromCache(entry.getPosition());
            }
        }

        if (!convos.isEmpty()) {
            getConversationRepo().saveEntries(getServerTime(), convos);
        }
    }

    /**
     * Maps position to retry limit for each entry that has one, and loads the map into the seen
     * store only if it is non-empty.
     */
    private void updateMessageExtras(List<ReadableFeedEntry> result) {
        Map<Long, Integer> map = new HashMap<>();

        for (ReadableFeedEntry entry : result) {
            if (entry.getRetryLimit().isPresent()) {
                map.put(entry.getPosition(), entry.getRetryLimit().get());
            }
        }

        if (!map.isEmpty()) {
            getDraftStore().loadAll(map);
        }
    }

    /**
     * Gathers the items with an avatar from every entry and sorts them by their natural order,
     * which requires MemberEvent to be comparable. The fields collected from them are then saved
     * as recipients.
     */
    private void sortAndPublishMessages(List<ReadableFeedEntry> result) {
        List<MemberEvent> entries = collectMessages(result);
        Collections.sort(entries);
        getChatDataStore().saveRecipients(FieldCollector.collectPresentFields(entries));
    }

    /**
     * Loads the id-to-value map into ConfigStore, then clears the cached mark of each id in the
     * map.
     */
    private void storeAndMarkMessages(Map<Long, Long> map) {
        ConfigStore.getInstance().loadAll(map);

        for (long itemId : map.keySet()) {
            getMessageRepo().removeFromCache(itemId);
        }
    }

    /**
     * Keys each entry's end value, when present, by position. Unlike most steps, the store call is
     * made even when the map is empty.
     */
    private void storeMessageStates(List<ReadableFeedEntry> result) {
        Map<Long, Long> map = new HashMap<>();

        for (ReadableFeedEntry entry : result) {
            if (entry.getEnd().isPresent()) {
                map.put(entry.getPosition(), entry.getEnd().get());
            }
        }

        storeAndMarkMessages(map);
    }

    /**
     * Loads the stored profiles for every position that ItemMapBuilder gives a countdown value.
     * For GENERAL profiles, it writes in the synced value and collects the changed profiles.
     * saveRecipients is called even when nothing changed.
     */
    private void updateGroupInfo(List<ReadableFeedEntry> result) {
        Map<Long, CountdownInfo> itemMap = ItemMapBuilder.buildItemMap(result);
        Map<Long, ProfileInfo> items = getMessageDb().loadEntries(itemMap.keySet());
        List<OrderState> map = new ArrayList<>();

        for (Map.Entry<Long, ProfileInfo> element : items.entrySet()) {
            CountdownInfo info = itemMap.get(element.getKey());
            User item = element.getValue();

            // The cast relies on every GENERAL profile being an OrderState; profiles of other
            // types are left untouched.
            if (User.UserType.GENERAL == item.getType()) {
                OrderState state = (OrderState) item;

                // only profiles whose stored value differs from the synced one are saved
                if (info != null && !state.getAddress().equals(info)) {
                    state.withAddress(info);
                    map.add(state);
                }
            }
        }

        getChatDataStore().saveRecipients(map);
    }

    private void applyPinnedStates(List<ReadableFeedEntry> result) {
        ImmutableMap<Long, Long> pinnedMap = ValueMapBuilder.buildValueMap(result);

        if (!pinnedMap.isEmpty()) {
            getChatCache().putAllBulk(pinnedMap);
        }
    }

    /**
     * Merges signature texts with user card texts. Because buildTextMap is added second, its text
     * wins when both map the same id.
     */
    private void updateMessageTexts(List<ReadableFeedEntry> result) {
        Map<Long, String> map = new HashMap<>();
        map.putAll(IdTextMapper.mapAllSignatures(result));
        map.putAll(buildTextMap(result));
        getChatDataStore().saveNames(map);
    }

    /**
     * Clears the cached mark for every entry position, including positions that earlier steps
     * already cleared.
     */
    private void clearPendingMarks(List<ReadableFeedEntry> result) {
        for (ReadableFeedEntry entry : result) {
            getMessageRepo().removeFromCache(entry.getPosition());
        }
    }

    /**
     * Sends all non-empty view lists, keyed by position, to the dispatcher in one batch. It then
     * publishes the views of each NEW_2_OLD entry on the chat event bus, even when that entry has
     * no views.
     */
    private void processNewMessages(List<ReadableFeedEntry> result) {
        ImmutableMap<Long, ImmutableList<PrivateConversation>> attachmentMap = buildAttachmentMap(result);

        if (!attachmentMap.isEmpty()) {
            getGroupStore().notifyBatchLoaded(attachmentMap);
        }

        for (ReadableFeedEntry entry : result) {
            if (entry.getMediaType() == SortOrder.NEW_2_OLD) {
                ChatEventBus.getInstance().publishMessages(entry.getPosition(), entry.getViews());
            }
        }
    }

    /**
     * Collects the positions of entries whose isLooping() is true. It removes them from the range
     * store in one call, then for each id removes its data from the sync manager and evicts it
     * from the action hub.
     */
    private void markDeletedMessages(List<ReadableFeedEntry> result) {
        Set<Long> map = new HashSet<>();

        for (ReadableFeedEntry entry : result) {
            if (entry.isLooping()) {
                map.add(entry.getPosition());
            }
        }

        if (!map.isEmpty()) {
            getReceiptRepo().removeIds(getServerTime(), map);

            for (long id : map) {
                getConversationRepo().removeAllOf(getServerTime(), id);
                getChatCache().evict(id);
            }
        }
    }

    /**
     * Only entries with a duration are forwarded, with that duration as the time.
     */
    private void applyReceiptTimes(List<ReadableFeedEntry> result) {
        for (ReadableFeedEntry entry : result) {
            Optional<Long> sequence = entry.getDuration();

            if (sequence.isPresent()) {
                updateMessageTime(entry.getPosition(), sequence.get());
            }
        }
    }

    /**
     * Increments the id's count by the given time in the sync manager, then drops the id's cached
     * mark.
     */
    private void updateMessageTime(long id, long time) {
        getConversationRepo().incrementCount(getServerTime(), id, time);
        getMessageRepo().removeFromCache(id);
    }

    /**
     * Entries without views are left out, so a result with no views yields an empty map and the
     * dispatcher is not called. If two entries share a position, the later entry's views replace
     * the earlier ones.
     */
    private ImmutableMap<Long, ImmutableList<PrivateConversation>> buildAttachmentMap(List<ReadableFeedEntry> result) {
        Map<Long, ImmutableList<PrivateConversation>> map = new HashMap<>();

        for (ReadableFeedEntry entry : result) {
            if (!entry.getViews().isEmpty()) {
                map.put(entry.getPosition(), ImmutableList.copyOf(entry.getViews()));
            }
        }

        return ImmutableMap.copyOf(map);
    }

    /**
     * Keeps only items whose avatar is present, in their original order.
     */
    private ImmutableList<MemberEvent> filterVisibleMessages(FeedEntry state) {
        List<MemberEvent> result = new ArrayList<>();

        for (MemberEvent item : state.getItems()) {
            if (item.getAvatar().isPresent()) {
                result.add(item);
            }
        }

        return ImmutableList.copyOf(result);
    }

    private List<MemberEvent> collectMessages(List<? extends FeedEntry> groupStates) {
        List<MemberEvent> result = new ArrayList<>();

        for (FeedEntry state : groupStates) {
            result.addAll(filterVisibleMessages(state));
        }

        return result;
    }

    /**
     * Maps position to start value for entries that have one; a later entry with the same position
     * overwrites an earlier one.
     */
    private Map<Long, Long> collectMessageValues(List<ReadableFeedEntry> result) {
        Map<Long, Long> map = new HashMap<>();

        for (ReadableFeedEntry entry : result) {
            Optional<Long> value = entry.getStart();

            if (value.isPresent()) {
                map.put(entry.getPosition(), value.get());
            }
        }

        return map;
    }

    private Map<Long, String> buildTextMap(List<ReadableFeedEntry> result) {
        return IdTextMapper.mapIdToText(UserCardFilter.userCardsOfGroups(result));
    }

    private ConversationCache getMessageDb() {
        return ConversationCache.getInstance();
    }

    private PrivateChatManager getMessageRepo() {
        return PrivateChatManager.getInstance();
    }

    private ItemSyncManager getConversationRepo() {
        return ItemSyncManager.getInstance();
    }

    private ActionEventHub getChatCache() {
        return ActionEventHub.getInstance();
    }

    private IdRangeStore getReceiptRepo() {
        return SpanIdRangeStore.getInstance();
    }

    private PendingSyncStrings getPresenceStore() {
        return PendingSyncStrings.getInstance();
    }

    private EventDispatcher getGroupStore() {
        return EventDispatcher.getInstance();
    }

    private SeenStore getDraftStore() {
        return SeenStore.getInstance();
    }

    private ContentStore getChatDataStore() {
        return ContentStore.getInstance();
    }

    /**
     * True only for system messages whose action is CONTACT_REGISTERED or
     * DIALOGIST_ACCOUNT_CLOSED. applyNotificationSettings uses it to keep such records unread.
     */
    private boolean isContactEvent(PrivateConversation entry) {
        MessageContent content = entry.getContent();

        if (content.getContentType() == MessageContent.ContentType.SYSTEM) {
            GroupEventType actionType = ((GroupMessage) content).getActionType();

            if (actionType == GroupEventType.CONTACT_REGISTERED || actionType == GroupEventType.DIALOGIST_ACCOUNT_CLOSED) {
                return true;
            }
        }
        return false;
    }

    private void applyMessageList(List<ReadableFeedEntry> result) {
        Map<Long, Long> map = collectMessageValues(result);

        if (!map.isEmpty()) {
            saveMessageDates(map);
        }
    }

    /**
     * Writes the whole map as flags in one call, then reports each id-value pair to the pending
     * sync strings store one by one.
     */
    private void saveMessageDates(Map<Long, Long> map) {
        getConversationRepo().setFlagsMap(getServerTime(), map);

        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            getPresenceStore().onChange(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Looks at outgoing views whose sender id equals getServerTime() and reads their stored status
     * by uuid, defaulting to UNKNOWN. Only a SENDING or FAILED status is replaced with
     * SERVER_RECEIVED, along with the view's timestamp and server id. Any other status, including
     * one already received, is left unchanged.
     */
    private void markServerReceived(List<ReadableFeedEntry> result) {
        PrivateChatManager messageRepo = PrivateChatManager.getInstance();

        for (ReadableFeedEntry entry : result) {
            for (PrivateConversation chatView : entry.getViews()) {
                if (chatView.getSenderId() == getServerTime() && MessageModel.Direction.OUT == chatView.getDirection()) {
                    MessageModel.Status status = messageRepo.getStatusByUuid(chatView.getUuid()).or(MessageModel.Status.UNKNOWN);

                    if (MessageModel.Status.SENDING == status || MessageModel.Status.FAILED == status) {
                        messageRepo.updateEntry(entry.getPosition(), chatView.getUuid(), chatView.getTimestamp(), chatView.getServerId(), MessageModel.Status.SERVER_RECEIVED);
                    }
                }
            }
        }
    }

    /**
     * Skips the entry whose position equals getServerTime() and any position the content store
     * reports as flagged. The resolved name, or null when absent, is requested through
     * NullExecutor.
     */
    private void updateSenderNames(List<ReadableFeedEntry> result) {
        ItemController messageDb = getChatDataStore();
        long currentTime = getServerTime();

        for (ReadableFeedEntry entry : result) {
            long id = entry.getPosition();

            if (currentTime != id && !messageDb.isFlagged(id)) {
                Optional<String> name;

                // With no items, the stored subtitle is used, or nothing when it is empty.
                // Otherwise the first item decides: its user id if the initiator's entity id
                // equals getServerTime(), else the initiator's signature.
                if (entry.getItems().isEmpty()) {
                    name = StringUtils.isEmpty(messageDb.getSubtitleOf(id)) ? Optional.<String>absent() : Optional.of(messageDb.getSubtitleOf(id));
                } else {
                    PrivateChatInfo entry1 = entry.getItems().get(0);
                    name = entry1.getInitiator().getEntityId() == currentTime ? Optional.of(entry1.getUserId()) : Optional.of(entry1.getInitiator().getSignature());
                }

                getChatDataStore().requestByName(NullExecutor.getInstance(), id, name.orNull());
            }
        }
    }

    /**
     * Handles each entry with views that the state does not match as a private chat with that
     * position. It builds a pending record from the entry's first view, then saves all records in
     * one batch, skipped when there are none.
     */
    private void applyNotificationSettings(List<ReadableFeedEntry> result, ConversationState state) {
        List<PendingMessageRecord> convos = new ArrayList<>();

        for (ReadableFeedEntry entry : result) {
            if (!entry.getViews().isEmpty() && !state.matches(ChatType.PRIVATE_CHAT, entry.getPosition())) {

                PendingMessageRecord item = ConversationMessageFactory.fromSyncItem(entry.getViews().get(0));

                // A true read flag gives unread. A false flag gives read, unless the record's
                // millis id is already synced by the contact manager or the view is a contact
                // event; in either case the record stays unread. With no flag, the factory's read
                // value is kept.
                if (entry.getReadFlag().isPresent()) {
                    if (entry.getReadFlag().get()) {
                        item.setRead(false);
                    } else if (!ContactSyncManager.getInstance().isIdSynced(item.getMillis()) && !isContactEvent(entry.getViews().get(0))) {
                        item.setRead(true);
                    } else {
                        item.setRead(false);
                    }
                }

                // Official senders are forced to unread, overriding any choice made above.
                if (getChatDataStore().getTypeOf(item.getMillis()) == User.UserType.OFFICIAL) {
                    item.setRead(false);
                }

                convos.add(item);
            }
        }

        if (!convos.isEmpty()) {
            getPresenceStore().saveAll(convos);
        }
    }

    /**
     * For NEW_2_OLD entries the hub value is overwritten: looping entries get 0, and others with
     * items get MinimumIds.minOf over their items. Entries in any other order only have their
     * limit updated with that minimum. Non-looping entries without items are skipped.
     */
    private void updateReadPositions(List<ReadableFeedEntry> result) {
        ActionEventHub chatCache = getChatCache();

        for (ReadableFeedEntry entry : result) {
            if (entry.getMediaType() == SortOrder.NEW_2_OLD) {
                if (entry.isLooping()) {
                    chatCache.put(entry.getPosition(), 0L);
                } else if (!entry.getItems().isEmpty()) {
                    long entryId = entry.getPosition();
                    long minId = MinimumIds.minOf(entry.getItems());
                    chatCache.put(entryId, minId);
                }
            } else if (!entry.getItems().isEmpty()) {
                long entryId = entry.getPosition();
                long minId = MinimumIds.minOf(entry.getItems());
                chatCache.updateLimit(entryId, minId);
            }
        }
    }

    /**
     * Does nothing when the state has no chat records. applyNotificationSettings runs only when
     * isChatAllConversations() is true. Several steps clear cached marks by position before
     * clearPendingMarks clears every position again near the end. Calls that depend on
     * getServerTime() read it again each time rather than once per sync.
     */
    public void processSyncResult(ConversationState conversation) {
        if (conversation.getChatRecords().isPresent()) {
            List<ReadableFeedEntry> result = conversation.getChatRecords().get().getEntries();
            sortAndPublishMessages(result);
            updateGroupInfo(result);
            ChangeSync.getInstance().applyLastMessages(result);
            updateMessageTexts(result);
            markDeletedMessages(result);
            applyMessageList(result);
            applyReceiptTimes(result);
            markServerReceived(result);
            addNotificationsToQueue(result);

            if (conversation.isChatAllConversations()) {
                applyNotificationSettings(result, conversation);
            }

            updateReadPositions(result);
            updateMessageExtras(result);
            storeMessageStates(result);
            updateSenderNames(result);
            updateVibrationTimes(result);
            getMessageRepo().applyMembers(result);
            getMessageRepo().applyStates(result);
            applyPinnedStates(result);
            handleSystemEvents(result);
            clearPendingMarks(result);
            processNewMessages(result);
            saveMessageTimestamps(result);
        }
    }
}
