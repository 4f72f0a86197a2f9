/*
 * Applies one batch of synced conversation entries to the local stores, with syncResult as the
 * entry point. When the state carries general records, syncResult runs syncAllChanges on their
 * entries. It then saves pending group chats if the state asks for all conversations, and finally
 * publishes each entry's views through ChatEventDispatcher. syncAllChanges calls a fixed sequence
 * of steps, each reading the same ContentFeedEntry list and writing to one of several singleton
 * stores fetched afresh through the getters. Three finder methods sort and reverse each entry's
 * item list in place, so steps that run after the per-entry loop see the lists in that changed
 * order.
 */
package app.chat.sync;

import app.cache.base.StoreDelegate;
import app.cache.ids.IdRangeStore;
import app.cache.ids.SpanIdRangeStore;
import app.cache.longs.AbstractLongCache;
import im.chat.event.RecallEvent;
import app.chat.cache.CacheMessageMapper;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.events.state.ConversationState;
import app.chat.group.GroupChatManager;
import app.chat.mapping.message.MessageListMapper;
import app.chat.type.ChatType;
import app.clock.base.ClockHandlerB;
import app.data.PreferenceManager;
import app.data.mapping.FieldCollector;
import app.data.mapping.IdTextMapper;
import app.data.mapping.MinimumIds;
import app.data.mapping.PresentItemCollector;
import app.data.mapping.TextMapBuilder;
import app.data.mapping.ValueMapBuilder;
import app.event.dispatch.ChatEventDispatcher;
import app.feed.model.ContentFeedEntry;
import app.file.order.SortOrder;
import app.message.model.MessageContent;
import app.messages.store.CountStore;
import app.messages.store.MessageSyncManager;
import app.privacy.ProfileInfo;
import app.model.message.MessageModel;
import app.order.model.OrderBuilder;
import app.session.listener.SessionEventHub;
import app.sync.ContentStore;
import app.sync.pending.PendingSync;
import c.h.b.l.chat.Chat;
import im.group.event.GroupMessage;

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

public final class SyncDispatcher extends ClockHandlerB {

    /**
     * Splits entries by sort order. NEW_2_OLD entries are gathered into one map keyed by position,
     * holding 0 for a looping entry and otherwise the smallest item id, and stored in one
     * putAllMap call. Other entries with items set their limit one by one. A NEW_2_OLD entry that
     * is neither looping nor has items is left out.
     */
    private void syncMemberRoles(List<ContentFeedEntry> threads) {
        AbstractLongCache manager = getConversationDao();
        Map<Long, Long> syncItems = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            if (thread.getMediaType() == SortOrder.NEW_2_OLD) {
                if (thread.isLooping()) {
                    syncItems.put(thread.getPosition(), 0L);
                } else if (!thread.getItems().isEmpty()) {
                    syncItems.put(thread.getPosition(), MinimumIds.minOf(thread.getItems()));
                }
            } else {
                if (!thread.getItems().isEmpty()) {
                    long mItemId = MinimumIds.minOf(thread.getItems());
                    manager.updateLimit(thread.getPosition(), mItemId);
                }
            }
        }
        // Called even when no entry was NEW_2_OLD, with an empty map.
        manager.putAllMap(syncItems);
    }

    private void syncTimestamps(List<ContentFeedEntry> threads) {
        Map<Long, Long> latestMap = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            long topicId = thread.getPosition();
            List<GroupChatInfo> items = thread.getItems();
            int count = items.size();
            if (count > 0) {
                // Taking the larger of the two ends gives the newest time whichever direction the
                // list is in, including after the finders in syncAllChanges reversed it in place;
                // for ends 40 and 90 the stored value is 90.
                long firstWatermark = items.get(0).now();
                long lastWatermark = items.get(count - 1).now();
                long maxWatermark = Math.max(firstWatermark, lastWatermark);
                latestMap.put(topicId, maxWatermark);
            }
        }
        if (!latestMap.isEmpty()) {
            SessionEventHub.getInstance().incrementAll(latestMap);
        }
    }

    private void syncVibrations(List<ContentFeedEntry> threads) {
        Map<Long, Long> updates = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            List<Chat> views = thread.getViews();
            for (Chat view : views) {
                // Only vibration content of the group-owner-to-members type is recorded, keyed by
                // the view's unread value with its server id as value; a later view with the same
                // key overwrites the earlier one.
                if (MessageContent.ContentType.VIBRATION == view.getContent().getContentType()) {
                    if (VibrationType.GROUP_OWNER_VIBRATE_MEMBERS == ((VibrationEvent) view.getContent()).getVibrationType()) {
                        long callId = view.getUnread();
                        long sortWatermark = view.getServerId();
                        updates.put(callId, sortWatermark);
                    }
                }
            }
        }
        // setFlags runs even when no vibration matched, with an empty map.
        getCallStore().setFlags(getServerTime(), updates);
    }

    private void applySystemMessage(ContentFeedEntry thread) {
        for (Chat view : thread.getViews()) {
            if (MessageContent.ContentType.SYSTEM == view.getContent().getContentType()) {
                // Action types other than the two self-destruct cases and the screenshot case fall
                // through the switch and change nothing.
                switch (((GroupMessage) view.getContent()).getActionType()) {
                    case SELF_DESTRUCT_MODE_ENABLED:
                        getMessageDao().onSelfDestructEnabled(view.getUnread(), view.getServerId());
                        break;
                    case SELF_DESTRUCT_MODE_DISABLED:
                        getMessageDao().onSelfDestructDisabled(view.getUnread(), view.getServerId());
                        break;
                    case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                        getMessageDao().onScreenshotTaken(view.getUnread(), view.getServerId());
                        break;
                }
            }
        }
    }

    private void applySystemMessages(List<ContentFeedEntry> threads) {
        for (ContentFeedEntry thread : threads) {
            applySystemMessage(thread);
        }
    }

    private void syncReadStates(List<ContentFeedEntry> threads) {
        Map<Long, List<RecallEvent>> updates = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            // Entries without items are skipped entirely, so their views are not sent and their
            // cache is kept.
            if (!thread.getItems().isEmpty()) {
                getMessageDao().sendContents(thread.getViews());
                // An absent start is passed as 0.
                List<RecallEvent> dataList = CacheMessageMapper.fromServerMessages(thread.getItems(), thread.getStart().or(0L));
                updates.put(thread.getPosition(), dataList);
                // The cache for this position is cleared only after its views were sent and its
                // items converted.
                getMessageDao().removeFromCache(thread.getPosition());
            }
        }
        if (!updates.isEmpty()) {
            getCallStore().setListMap(getServerTime(), updates);
        }
    }

    private void syncNames(List<ContentFeedEntry> threads) {
        // Each id and name pair becomes an OrderBuilder carrying just that name; the store is
        // called only when at least one pair exists.
        Map<Long, String> entries = TextMapBuilder.buildTextMap(threads);
        List<ProfileInfo> builders = new ArrayList<>();
        for (Map.Entry<Long, String> entry : entries.entrySet()) {
            OrderBuilder builder = new OrderBuilder(entry.getKey());
            builder.withName(entry.getValue());
            builders.add(builder);
        }
        if (!builders.isEmpty()) {
            getUserStore().saveMembers(builders);
        }
    }

    private void syncFlagTimestamps(List<ContentFeedEntry> threads) {
        ImmutableMap<Long, Long> entries = ValueMapBuilder.buildValueMap(threads);
        if (!entries.isEmpty()) {
            getConversationDao().putAllBulk(entries);
        }
    }

    private void syncContentMap(List<ContentFeedEntry> threads) {
        ImmutableMap<Long, ImmutableList<Chat>> chatMap = collectContents(threads);
        if (!chatMap.isEmpty()) {
            getReactionDao().notifyMemberMap(chatMap);
        }
    }

    private void syncExpiryTime(ContentFeedEntry thread) {
        List<GroupChatInfo> items = thread.getItems();
        if (!items.isEmpty()) {
            Optional<Long> latestTime = findLatestVisible(items);
            // Only a time strictly newer than the entry's end marks the cache. An absent end
            // counts as -1, so with no end any found time of 0 or more qualifies, while end 10
            // with found time 10 does nothing.
            if (latestTime.isPresent() && latestTime.get() > thread.getEnd().or(-1L)) {
                getMessageDao().markCacheRecalled(thread.getPosition(), latestTime.get());
            }
        }
    }

    private void syncGroupChatIfEnabled(ConversationState state, List<ContentFeedEntry> entries) {
        if (state.isGeneralAllConversations()) {
            syncPendingGroupChats(entries, state);
        }
    }

    private void syncEditTimes(ContentFeedEntry thread) {
        List<GroupChatInfo> items = thread.getItems();
        if (!items.isEmpty()) {
            Optional<Long> latestTime = findLatestAvailable(items);
            // Same strictness as syncExpiryTime: the delivered mark needs a time above the end, or
            // above -1 when no end is set.
            if (latestTime.isPresent() && latestTime.get() > thread.getEnd().or(-1L)) {
                getMessageDao().markCacheDelivered(thread.getPosition(), latestTime.get());
            }
        }
    }

    private void syncJoinGroupTimes(ContentFeedEntry thread) {
        List<GroupChatInfo> items = thread.getItems();
        if (!items.isEmpty()) {
            Optional<Long> latestTime = findLatestJoinRequest(items);
            // Marks deletion from the newest join request only when it is newer than the entry's
            // end.
            if (latestTime.isPresent() && latestTime.get() > thread.getEnd().or(-1L)) {
                getMessageDao().markCacheDeleted(thread.getPosition(), latestTime.get());
            }
        }
    }

    private void syncRemovedChats(List<ContentFeedEntry> threads) {
        Set<Long> removedIds = new HashSet<>();
        for (ContentFeedEntry thread : threads) {
            // Looping entries are treated as removed here; the set drops repeated positions, so
            // each id is committed and evicted once.
            if (thread.isLooping()) {
                removedIds.add(thread.getPosition());
            }
        }
        if (!removedIds.isEmpty()) {
            // Ids are removed as a batch first, then each one is committed to the call store and
            // evicted from the conversation cache.
            getGroupDao().removeIds(getServerTime(), removedIds);
            for (long removedId : removedIds) {
                getCallStore().commit(getServerTime(), removedId);
                getConversationDao().evict(removedId);
            }
        }
    }

    private ImmutableMap<Long, ImmutableList<Chat>> collectContents(List<ContentFeedEntry> threads) {
        Map<Long, ImmutableList<Chat>> contentMap = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            if (!thread.getViews().isEmpty()) {
                // Entries without views are omitted; if two entries share a position, the later
                // one's views replace the earlier.
                contentMap.put(thread.getPosition(), ImmutableList.copyOf(thread.getViews()));
            }
        }
        return ImmutableMap.copyOf(contentMap);
    }

    private GroupChatManager getMessageDao() {
        return GroupChatManager.getInstance();
    }

    protected MessageSyncManager getCallStore() {
        return MessageSyncManager.getInstance();
    }

    private SessionEventHub getConversationDao() {
        return SessionEventHub.getInstance();
    }

    private IdRangeStore getGroupDao() {
        return SpanIdRangeStore.getInstance();
    }

    private PendingSync getChatStore() {
        return PendingSync.getInstance();
    }

    private ChatEventDispatcher getReactionDao() {
        return ChatEventDispatcher.getInstance();
    }

    // Sorts the items newest first in place and returns the time of the first matching one
    private Optional<Long> findLatestVisible(List<GroupChatInfo> items) {
        Optional<Long> latestToken = Optional.absent();
        Collections.sort(items);
        Collections.reverse(items);
        for (GroupChatInfo item : items) {
            if (item.isPublic()) {
                latestToken = Optional.of(item.now());
                break;
            }
        }
        return latestToken;
    }

    /**
     * Works like findLatestVisible, matching the first item whose isHidden2 is true after the same
     * in-place reorder.
     */
    private Optional<Long> findLatestAvailable(List<GroupChatInfo> items) {
        Optional<Long> latestToken = Optional.absent();
        Collections.sort(items);
        Collections.reverse(items);
        for (GroupChatInfo item : items) {
            if (item.isHidden2()) {
                latestToken = Optional.of(item.now());
                break;
            }
        }
        return latestToken;
    }

    /**
     * Works like findLatestVisible, matching the first item whose index equals the
     * JOIN_GROUP_REQUEST content type value.
     */
    private Optional<Long> findLatestJoinRequest(List<GroupChatInfo> items) {
        Optional<Long> latestToken = Optional.absent();
        Collections.sort(items);
        Collections.reverse(items);
        for (GroupChatInfo item : items) {
            if (MessageContent.ContentType.JOIN_GROUP_REQUEST.getValue() == item.getIndex()) {
                latestToken = Optional.of(item.now());
                break;
            }
        }
        return latestToken;
    }

    private CountStore getPresenceStore() {
        return CountStore.getInstance();
    }

    private void syncMetadataList(List<ContentFeedEntry> threads) {
        StoreDelegate store = getCallStore();
        Map<Long, Long> items = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            // Looping entries are skipped; a non-looping entry is recorded only when it has a
            // duration, and its cached messages are then dropped.
            if (!thread.isLooping()) {
                Optional<Long> optional = thread.getDuration();
                if (optional.isPresent()) {
                    long contentId = thread.getPosition();
                    items.put(contentId, optional.get());
                    getMessageDao().removeFromCache(contentId);
                }
            }
        }
        // setLongMap runs even with an empty map.
        store.setLongMap(getServerTime(), items);
    }

    private void syncEditedText(List<ContentFeedEntry> threads) {
        Map<Long, Long> result = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            // Only non-looping entries with a start are reported, mapped as position to start.
            if (!thread.isLooping() && thread.getStart().isPresent()) {
                result.put(thread.getPosition(), thread.getStart().get());
            }
        }
        if (!result.isEmpty()) {
            getMessageDao().onSyncReadStatus(result);
        }
    }

    // Outgoing messages still sending or failed locally are marked as received by the server
    private void syncOutgoingStatus(List<ContentFeedEntry> threads) {
        GroupChatManager dao = GroupChatManager.getInstance();
        for (ContentFeedEntry thread : threads) {
            List<Chat> views = thread.getViews();
            for (Chat view : views) {
                if (view.getSenderId() == getServerTime() && MessageModel.Direction.OUT == view.getDirection()) {
                    long messageId = view.getUnreadTotal();
                    // A missing status falls back to UNKNOWN, which fails the check below, so
                    // messages with no local record are left untouched.
                    MessageModel.Status status = dao.getMessageStatus(messageId, view.getUuid()).or(MessageModel.Status.UNKNOWN);
                    // Messages in any other status are not rewritten; only SENDING or FAILED
                    // become SERVER_RECEIVED with the view's timestamp and server id.
                    if ((MessageModel.Status.SENDING == status) || (MessageModel.Status.FAILED == status)) {
                        dao.updateMessageRecord(messageId, view.getUuid(), view.getTimestamp(), view.getServerId(), MessageModel.Status.SERVER_RECEIVED, view.getLastRead().orNull());
                    }
                }
            }
        }
    }

    private void syncPendingGroupChats(List<ContentFeedEntry> threads, ConversationState state) {
        List<Chat> messages = new ArrayList<>();
        for (ContentFeedEntry thread : threads) {
            // Takes only the first view of each entry that has views and whose position the state
            // does not match as a group chat; all of them are saved in one call.
            if (!thread.getViews().isEmpty() && !state.matches(ChatType.GROUP_CHAT, thread.getPosition())) {
                messages.add(thread.getViews().get(0));
            }
        }
        if (!messages.isEmpty()) {
            getChatStore().saveAll(MessageListMapper.toMessageList(messages));
        }
    }

    protected final ContentStore getUserStore() {
        return ContentStore.getInstance();
    }

    public void syncResult(ConversationState state) {
        // A state without general records causes no writes at all.
        if (state.getGeneralRecords().isPresent()) {
            List<ContentFeedEntry> threads = state.getGeneralRecords().get().getEntries();
            // syncAllChanges runs first, so the content map is published only after the stores are
            // updated.
            syncAllChanges(threads);
            syncGroupChatIfEnabled(state, threads);
            syncContentMap(threads);
        }
    }

    public void syncAllChanges(List<ContentFeedEntry> threads) {
        // Metadata and removals are applied first. syncReadStates and syncMemberRoles then read
        // each entry's items before the loop below sorts them in place.
        syncAllMetadata(threads);
        syncRemovedChats(threads);
        syncMetadataList(threads);
        syncEditedText(threads);
        syncOutgoingStatus(threads);
        syncReadStates(threads);
        syncMemberRoles(threads);
        Map<Long, Integer> metadataMap = new HashMap<>();
        Map<Long, Long> recallMap = new HashMap<>();
        // One pass gathers retry limits and end values per position and runs the three per-entry
        // finders, each of which reorders the entry's item list.
        for (ContentFeedEntry thread : threads) {
            long itemId = thread.getPosition();
            if (thread.getRetryLimit().isPresent()) {
                metadataMap.put(itemId, thread.getRetryLimit().get());
            }
            if (thread.getEnd().isPresent()) {
                recallMap.put(itemId, thread.getEnd().get());
            }
            syncEditTimes(thread);
            syncJoinGroupTimes(thread);
            syncExpiryTime(thread);
        }
        if (!metadataMap.isEmpty()) {
            getPresenceStore().loadAll(metadataMap);
        }
        if (!recallMap.isEmpty()) {
            // End values go to PreferenceManager, and each affected position's message cache is
            // also cleared.
            syncRecallState(recallMap);
        }
        syncVibrations(threads);
        getMessageDao().updateMessageStates(threads);
        syncFlagTimestamps(threads);
        applySystemMessages(threads);
        // syncTimestamps comes last and reads the item lists in the reversed order left by the
        // loop above.
        syncTimestamps(threads);
    }

    /**
     * Runs its four steps in order: names, then signatures and card texts, then sorted present
     * items, then member names from events.
     */
    private void syncAllMetadata(List<ContentFeedEntry> threads) {
        syncNameEntries(threads);
        syncMetadata(threads);
        syncMessageHistory(threads);
        syncUserNames(threads);
    }

    private void syncNameEntries(List<ContentFeedEntry> threads) {
        syncNames(threads);
    }

    private void syncMetadata(List<ContentFeedEntry> threads) {
        Map<Long, String> metadataMap = new HashMap<>();
        metadataMap.putAll(IdTextMapper.mapAllSignatures(threads));
        // Card texts are added after signatures, so for an id present in both maps the card text
        // is saved.
        metadataMap.putAll(IdTextMapper.mapCardTexts(threads));
        if (!metadataMap.isEmpty()) {
            getUserStore().saveNames(metadataMap);
        }
    }

    private void syncMessageHistory(List<ContentFeedEntry> threads) {
        // Collected items are sorted by their natural order before their present fields are saved;
        // saveRecipients is called even when nothing was collected.
        List views = PresentItemCollector.collectAllPresent(threads);
        Collections.sort(views);
        getUserStore().saveRecipients(FieldCollector.collectPresentFields(views));
    }

    private void syncUserNames(List<ContentFeedEntry> threads) {
        Map<Long, String> userMap = new HashMap<>();
        for (ContentFeedEntry thread : threads) {
            for (MemberEvent addEvent : thread.getItems()) {
                for (MemberEvent.TargetRef target : addEvent.getTargets()) {
                    userMap.put(target.getId(), target.getName());
                }
            }
        }
        // Only ids the content store has no item for get a title saved, so existing entries are
        // not overwritten; among duplicate targets the last name seen wins.
        Map<Long, String> missingNames = new HashMap<>();
        ContentStore userStore = ContentStore.getInstance();
        for (Map.Entry<Long, String> entry : userMap.entrySet()) {
            if (userStore.getItemOf(entry.getKey()).isEmpty()) {
                missingNames.put(entry.getKey(), entry.getValue());
            }
        }
        if (!missingNames.isEmpty()) {
            userStore.saveTitles(missingNames);
        }
    }

    private void syncRecallState(Map<Long, Long> tsMap) {
        PreferenceManager.getInstance().loadAll(tsMap);
        for (long threadId : tsMap.keySet()) {
            getMessageDao().removeFromCache(threadId);
        }
    }
}
