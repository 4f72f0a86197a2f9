/*
 * Manages one-to-one chats for the signed-in account as a lazily created singleton. Each read or
 * write goes to a shared store singleton, most of them keyed by the current user id, so the
 * manager keeps no state of its own beyond its event listener. Messages go through the
 * ItemSyncManager repository, per-chat options through ItemCache, pending and cached conversation
 * entries through ChatStore, and search indexes through CardSender. Outbound work such as call
 * signalling packets, removal notices and dialog clears is wrapped in request objects and passed
 * to submitRequest from the base session. Incoming sync, delivery and receipt callbacks arrive
 * through the inner ChatEventListener and the ChatRoomListener overrides, and each fans out to
 * several stores in a fixed order.
 */
package app.chat.group;

import app.chat.event3.PrivateChatInfo;
import app.feed.model.ReadableFeedEntry;
import app.sync.state2.ChangeSync;
import app.session.listener.ActionEventHub;
import app.chat.search.CardSender;
import app.chat.send.ChatMessageSender;
import app.message.cache.NotificationMessageCache;
import app.record.sync.NotificationRecordSync;
import app.status.cache.NotificationStatusCache;
import app.chat.list.ConversationStore;
import c.h.b.a.j0.sinks.DocumentSink;
import app.chat.message.assembly.PrivateChatMessageListAssembler;
import app.count.UnreadCountMapper;
import app.chat.cache.ChatMessageMapper;
import app.chat.cache.MessageTextConverter;
import app.cache.store.ChatStore;
import app.message.codec.MessageTypeDispatcher;
import app.sync.ContactSyncManager;
import app.sync.load.ChatLoadTask;
import app.sync.load.UuidLoadTask;
import app.data.ConfigStore;
import app.messages.store.ItemSyncManager;
import app.messages.store.SeenStore;
import app.data.ValueRepository;
import app.cache.ids.IdRangeStore;
import app.cache.ids.SpanIdRangeStore;
import app.data.ChatManager;
import app.avchat.task.AvChatEndTask;
import app.model.message.chat.PrivateChatMessage;
import app.data.IdListCache;
import app.sync.VibrationHandler;
import app.chat.event3.ChatSignalEvent;
import app.trace.SpanFactory;
import app.callback.listener.ContactListenerAdapter;
import app.chat.core.listener.ChatRoomListener;
import app.chat.core.listener.GroupListener;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.model.payload.ItemIndex;
import app.model.payload.Range;
import app.im.avchat.AvChatAccept;
import app.im.avchat.AvChatCancel;
import app.im.avchat.AvChatEnd;
import app.im.avchat.AvChatInit;
import app.im.avchat.AvChatInvite;
import app.im.avchat.AvChatReject;
import app.im.avchat.AvChatStart;
import app.dialog.task.DialogFrameTask;
import app.media.task.IcfTask;
import app.stp.task.StpPayloadTask;
import app.tp.task.TpPayloadTask;
import app.media.task.ClhTask;
import app.im.message.RequestResend;
import app.im.message.ResendMessage;
import app.settings2.PrivateNotificationRequest;
import app.chat.task.selfdestruct.PrivateChatSelfDestructTask;
import app.state.SettingsStore;
import app.updates.factory.MemberUpdaterFactory;

import app.model.type.InputType;
import app.upload2.UploadCallback;
import app.upload.record.FileRecord;
import app.task.executor.DirectExecutor;
import app.util.IdHelper;
import app.model.message.MessageModel;
import app.model.expiry.SelfDestructType;
import app.user.model.User;
import app.settings4.DetailsMode;
import app.settings4.ItemSettings;
import app.session.SessionBase;
import app.device.DeviceInfoSource;
import app.util.collect.Cancelable;
import app.util.collect.StringUtils;
import app.util.order.BuddyIdComparator;
import app.cache2.ItemCache;
import app.sync.codec2.RevokeCodecKt;
import app.chat.card.ContactCardMapper;
import im.chat.event.StateChangeEvent;
import im.chat.event.info.UserInfoEvent;
import app.group.event.RevokeMessage;
import app.conversation.model.message.PendingMessageRecord;
import app.model.event.DeliveryEvent;
import app.model.event.LogoutEvent;
import app.notify.event.group.PairUpdatedEvent;
import app.factory.EntryFactory;
import app.util.mapping.IdSets;
import app.order.model.ItemList;
import chat.conversation.PrivateConversation;
import chat.options.ChatOptions;
import chat.options.MutableChatOptions;
import app.request3.DlmRequestE;
import app.request3.DlmRequestH;
import app.model.item.AccountService;
import app.config4.AppConfig;
import message.content.RemoveReason;
import app.message.model.MessageContent;
import app.chat.event.card.CardEvent;
import app.chat.event.card.CardType;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.message.model.give.GiveMessage;
import app.message.model.give.GivePacket;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.type.ChatType;
import app.privacy.FlaggedRecord;
import app.redpacket.state.RedPacketAmountType;
import app.redpacket.state.RedPacketStatus;
import app.util2.UrlUtils;
import app.cache.model3.LongStringPair;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.EventData;
import app.chat.event3.EventInfo;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.TimestampInfo;
import app.model.message.media.StickerMessage;
import app.model.message.media.call.CallPacketBase;
import app.model.message.media.call.CallPacketFull;
import app.model.message.media.call.CallPacketSimple;
import chat.conversation.kind.PrivateChatConversation;
import app.dialog.task.DialogTask;
import chat.conversation.kind.ConversationUpdate;
import app.model.message.media.FileMessage;
import app.model.message.media.event.group.GroupLeaveEvent;
import app.model.message.media.event.personal.PrivateEventRemove;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SelfRemovalEvent;
import app.im.clear.MessageClearMode;
import app.im.tagging.TagGroup;
import app.sync3.VersionedItem;
import app.session.model.PolicyView;
import app.session.model.ReadablePolicy;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class PrivateChatManager
        extends ChatRoomSession implements ChatRoomListener, AccountService {

    /**
     * Built once in the private constructor and returned by getEventListener. Its callbacks only
     * forward to the handle methods of this manager, so the stores they touch are the same ones
     * the public methods use.
     */
    private final GroupListener eventListener;

    /**
     * Returns the cached options unless they are empty, in which case it returns a new
     * MutableChatOptions. The new object is not stored here, so the caller has to pass it to
     * saveConversation or the change is lost.
     */
    private ChatOptions getOrCreateConversation(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return conversation.isEmpty() ? new MutableChatOptions() : conversation;
    }

    private ItemCache getConversationStore() {
        return ItemCache.getInstance();
    }

    /**
     * Removes a message sent by the current user in two steps. First it sends a removal record
     * through the job factory with REMOVE_BY_MYSELF. Then it submits a SelfRemovalEvent wrapped in
     * DlmRequestE. Both steps carry the same chat type, chat id, content hash and user id.
     */
    private void deleteLocalMessage(
            ChatType chatType,
            long chatId,
            String contentHash,
            long userId,
            int callsCount) {

        getJobFactory().sendRecord(
                chatType, chatId, contentHash, userId, RemoveReason.REMOVE_BY_MYSELF, callsCount);

        // Remove message.
        SelfRemovalEvent event = new SelfRemovalEvent(getCurrentUserId(), chatId, userId, contentHash, chatType);
        submitRequest(new DlmRequestE(event));
    }

    /**
     * Sends a text record through the order manager and then submits a DialogFrameTask holding a
     * ConversationUpdate for a private chat. The same chat id, user id and content hash go into
     * both calls.
     */
    private void notifyPrivateChat(
            long chatId, long userId, String contentHash, int callsCount) {

        getOrderManager().sendTextRecord(chatId, userId, contentHash, callsCount);

        // Notify private chat.
        long userId1 = getCurrentUserId();
        ConversationUpdate conversationUpdate = new ConversationUpdate(
                userId1, ChatType.PRIVATE_CHAT, chatId, userId, contentHash);
        submitRequest(new DialogFrameTask(conversationUpdate));
    }

    /**
     * Sends a read receipt for the given message, using its server id as the user and its uuid as
     * the content hash, with a fixed calls count of 1.
     */
    private void sendReadReceipt(PrivateConversation conversation) {
        long chatId = conversation.getChatId();
        // Runs only when both the chat id and the current user id are positive. For example, chat
        // id 0 or a user id of 0 or less sends nothing.
        if (0 < chatId && 0 < getCurrentUserId()) {
            int chatMessageType = 1;
            notifyPrivateChat(chatId, conversation.getServerId(), conversation.getUuid(), chatMessageType);
        }
    }

    /**
     * Forwards to addNotice for a private chat. Through addNotice and insertItem this ends up as
     * EntryFactory.createEntry(userId, contentHash, loginTime, version, callsCount), so the
     * arguments keep their order.
     */
    private void postChatMessage(long userId, String contentHash, long loginTime, long version, int callsCount) {
        addNotice(ChatType.PRIVATE_CHAT, userId, contentHash, loginTime, version, callsCount);
    }

    /**
     * Stores a sync batch in two passes over the same per-chat map: text and image messages first,
     * then contact cards together with their per-chat counts.
     */
    private void handleSyncResult(ItemIndex itemIndex) {
        ImmutableMap<Long, ImmutableList<PrivateConversation>> items = itemIndex.getItems();
        persistTextAndImages(items);
        persistAllCards(items);
    }

    /**
     * Uses the range start as the chat id and the range end as the sequence value passed to
     * updateGroupSequence.
     */
    private void handleMessageSent(Range range) {
        long endTimestamp = range.getEnd();
        // Only ends greater than 1 are shifted by the current server time. An end of 5 becomes 5
        // plus the server time, while an end of 0 or 1 is passed unchanged.
        if (1 < endTimestamp) {
            endTimestamp += UrlUtils.currentServerTime();
        }
        updateGroupSequence(range.getStart(), endTimestamp);
    }

    /**
     * Deletes the pending entry for the message id only when the stored sender matches the event
     * uuid exactly, case included. When there is no stored sender, or it differs, nothing is
     * deleted.
     */
    private void handleMessageRecall(DeliveryEvent result) {
        long messageId = result.getMessageId();
        Optional<String> chatNameOptional = getPendingStore().findSender(messageId);
        if (chatNameOptional.isPresent()) {
            if (StringUtils.equalsCaseSensitive(chatNameOptional.get(), result.getUuid())) {
                getPendingStore().deleteEntry(messageId);
            }
        }
    }

    /**
     * Drops the cached counter value for the user named in the event.
     */
    private void handleDeleteEvent(LogoutEvent event) {
        getCounter().invalidate(event.getUserId());
    }

    /**
     * Clears the status cache, the notification message cache and the notification record sync for
     * the same key, in that order. onRemoved calls it for every removed chat.
     */
    private void clearCaches(long loginTime) {
        getStatusCache().deleteStatuses(loginTime);
        getNotificationMessageCache().deleteMessages(loginTime);
        getNotificationRecordSync().deleteRecords(loginTime);
    }

    /**
     * The sync id of the event is used as the read position and the conversation id as the chat.
     */
    private void handleReadEvent(PairUpdatedEvent event) {
        long currentUserId = getCurrentUserId();
        long userId = event.getSyncId();
        long chatId = event.getConversationId();

        // The unread state and the pending entry are cleared only when the repository holds a
        // match for this chat and position.
        if (getRepository().hasMatch(currentUserId, chatId, userId)) {
            clearUnreadState(chatId, userId);
            getPendingStore().deleteEntry(chatId);
        }

        // The seen timestamp and the search store entry are cleared whether or not the repository
        // matched.
        getOrderManager().clearSeenTimestamp(chatId, userId);

        getSyncStore().removeEntry(chatId, userId);
    }

    /**
     * Pins the chat's options when they are not already pinned. Already pinned options are not
     * written again, so repeated open or close events do not rewrite the cache.
     */
    private void refreshConversation(long chatId) {
        ChatOptions options = getOrCreateConversation(chatId);
        if (!options.isPinned()) {
            saveConversation(chatId, options.withPin());
        }
    }

    /**
     * Builds, for each chat, the list of contact-card events found in its synced messages.
     */
    private Map<Long, List<UserInfoEvent>> groupPersonalCards(
            ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems
    ) {
        Map<Long, List<UserInfoEvent>> map = new HashMap<>();
        for (Map.Entry<Long, ImmutableList<PrivateConversation>> entry : indexedItems.entrySet()) {
            List<PrivateConversation> cards = new ArrayList<>();
            for (PrivateConversation parsed : entry.getValue()) {
                // The cast to CardEvent relies on this content type check. Personal cards of any
                // card type other than CONTACT_CARD are skipped.
                if (MessageContent.ContentType.PERSONAL_CARD == parsed.getContent().getContentType()) {
                    CardEvent card = (CardEvent) parsed.getContent();
                    if (CardType.CONTACT_CARD == card.getCardType()) {
                        cards.add(parsed);
                    }
                }
            }
            // Chats with no contact cards get no key, so an input without cards gives an empty
            // map, and persistPersonalCards then skips its write.
            if (!cards.isEmpty()) {
                map.put(entry.getKey(), ContactCardMapper.toContactCards(cards));
            }
        }
        return map;
    }

    /**
     * Groups each chat's text and image messages, converted to LongStringPair values, under the
     * chat id.
     */
    private Multimap<Long, LongStringPair> groupImageTextMessages(
            ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems) {
        Multimap<Long, LongStringPair> multimap = ArrayListMultimap.create();
        for (Map.Entry<Long, ImmutableList<PrivateConversation>> entry :
                indexedItems.entrySet()) {
            List<PrivateConversation> text = new ArrayList<>();
            for (PrivateConversation parsed : entry.getValue()) {
                if (MessageContent.ContentType.TEXT == parsed.getContent().getContentType() ||
                        MessageContent.ContentType.IMAGE == parsed.getContent().getContentType()) {
                    text.add(parsed);
                }
            }
            // Chats with no text or image messages add nothing to the multimap, so an empty result
            // skips the store write in persistTextAndImages.
            if (!text.isEmpty()) {
                multimap.putAll(entry.getKey(), MessageTextConverter.convertMessages(text));
            }
        }
        return multimap;
    }

    // Builds a read system entry for the item, reusing uuid and sequence of an existing entry if any.
    private StateChangeEvent buildSystemMessage(
            long chatId,
            VersionedItem item,
            StateChangeEvent source
    ) {
        long userId = getCurrentUserId();
        long remoteUserId = item.getVersionNumber();
        long messageId = item.getId();
        String content = item.getName();
        // Before building the entry, the item's name is written as the chat name for the item's
        // version number through the history store.
        DeviceInfoSource currentAccount = AppConfig.getInstance().getCurrentUser();

        // Add to caches.
        getHistoryStore().updateChatName(remoteUserId, content);
        // When there is no existing entry, the current account's uuid is used and the item id
        // becomes the sequence. When an entry exists, its uuid and sequence are kept, so saving
        // again replaces that entry rather than adding one.
        String senderUuid = null == source ? currentAccount.getUuid() : source.getUuid();
        long sequence = null == source ? messageId : source.getSequence();

        String payload = RevokeCodecKt.encode(new RevokeMessage(remoteUserId)).toString();

        MessageContent.ContentType contentType = MessageContent.ContentType.SYSTEM;
        // The version number is compared with the current user id. If they are equal the entry is
        // outgoing, otherwise it is incoming.
        MessageModel.Direction direction = remoteUserId == userId
                ? MessageModel.Direction.OUT : MessageModel.Direction.IN;
        boolean removal = true;
        // The entry is always created with status READ, the system content type, the removal flag
        // set and a payload made from the encoded RevokeMessage. The remaining fields are filled
        // with empty strings, -1 or null.
        return new StateChangeEvent(
                senderUuid,
                payload,
                contentType.getValue(),
                messageId,
                sequence,
                MessageModel.Status.READ,
                direction.getValue(),
                "", "", chatId, -1, removal,
                -1L, "", "", null, "", false);
    }

    /**
     * Looks up all existing entries with a single repository query and then builds one system
     * entry per item. An item with no match gets a null source, so buildSystemMessage falls back
     * to the current account's uuid and the item id.
     */
    private List<StateChangeEvent> buildSystemMessages(long chatId, Set<VersionedItem> items) {
        ImmutableSet<Long> syncIds = IdHelper.toIds(items);
        Map<Long, StateChangeEvent> idToEntry =
                getRepository()
                        .findByIds(getCurrentUserId(), chatId, syncIds);
        List<StateChangeEvent> newEntries = new ArrayList<>();
        for (VersionedItem item : items) {
            StateChangeEvent match = idToEntry.get(item.getId());
            StateChangeEvent newEntry = buildSystemMessage(chatId, item, match);
            newEntries.add(newEntry);
        }
        return newEntries;
    }

    /**
     * Applies a self-destruct update in three steps: the level is stored as the chat's count, then
     * as the card status, and finally as the mute flag of the pending store.
     */
    private void handleSelfDestruct(EventData event) {
        applyEventUpdate(event);
        updateCardStatus(event);
        updateUnreadState(event);
    }

    /**
     * The instance is created on the first call, when the JVM initializes SingletonHolder.
     */
    public static PrivateChatManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The cast to AlipayGivePacket assumes that every AlipayGiveMessage reaching this point is
     * that packet type.
     */
    private void updateGiveAlipayRedPacket(String messageUuid, AlipayGiveMessage content) {
        RedPacketAmountType stateFlags = content.getStatus();
        // Packets whose status is UNKNOWN are left unchanged.
        if (stateFlags != RedPacketAmountType.UNKNOWN) {
            AlipayGivePacket givePacket = (AlipayGivePacket) content;
            // The packet is marked selected only once. Content is saved only when the flag
            // actually changes, so a repeated call does not write anything.
            if (!givePacket.isSelected()) {
                givePacket.setSelected(true);
                saveMessageContent(messageUuid, givePacket);
            }
        }
    }

    /**
     * Writes the chat-to-cards map to the sync store, skipping the write when no chat had contact
     * cards.
     */
    private void persistPersonalCards(ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems) {
        Map<Long, List<UserInfoEvent>> contactCards = groupPersonalCards(indexedItems);
        if (!contactCards.isEmpty()) {
            getSyncStore().updateEntries(contactCards);
        }
    }

    /**
     * Stores the new red-packet status in the message content through saveMessageContent.
     */
    private void updateGiveRedPacket(
            String messageUuid, GiveMessage content, RedPacketStatus status) {
        RedPacketAmountType stateFlags = content.getStatus();
        if (stateFlags != RedPacketAmountType.UNKNOWN) {
            GivePacket givePacket = (GivePacket) content;
            // Only a packet still in NOT_RECEIVED is moved to the new status. A packet that has
            // already left that state keeps its first status, so later calls cannot overwrite it.
            if (RedPacketStatus.NOT_RECEIVED == givePacket.getState()) {
                givePacket.setState(status.getValue());
                saveMessageContent(messageUuid, givePacket);
            }
        }
    }

    /**
     * Persists the contact cards first and then the nested per-chat counts from UnreadCountMapper.
     */
    private void persistAllCards(ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems) {
        persistPersonalCards(indexedItems);
        saveCardOrder(indexedItems);
    }

    /**
     * Writes all grouped text and image pairs to the sync store in one putAll call, or does
     * nothing when none were found.
     */
    private void persistTextAndImages(ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems) {
        Multimap<Long, LongStringPair> timeAndContentPairs = groupImageTextMessages(indexedItems);
        if (!timeAndContentPairs.isEmpty()) {
            getSyncStore().putAll(timeAndContentPairs);
        }
    }

    /**
     * Computes a chat-to-(id-to-count) map from the batch and stores it under the current user.
     */
    private void saveCardOrder(ImmutableMap<Long, ImmutableList<PrivateConversation>> indexedItems) {
        Map<Long, Map<Long, Long>> map = new UnreadCountMapper().toCountMap(indexedItems);
        getRepository().setCountsNested(getCurrentUserId(), map);
    }

    private NotificationMessageCache getNotificationMessageCache() {
        return NotificationMessageCache.getInstance();
    }

    private NotificationRecordSync getNotificationRecordSync() {
        return NotificationRecordSync.getInstance();
    }

    /**
     * Removes the given ids for this chat from the SpanIdRangeStore of the current user.
     */
    private void putIdsForRange(long chatId, Set<Long> ids) {
        getReadStateStore().removeMessages(getCurrentUserId(), chatId, ids);
    }

    private NotificationStatusCache getStatusCache() {
        return NotificationStatusCache.getInstance();
    }

    /**
     * Used by handleMessageSent. When no options are cached, fresh options are created, and the
     * options are then saved under the chat id.
     */
    private void updateGroupSequence(long chatId, long sequence) {
        ChatOptions conversation = getConversation(chatId);
        if (conversation.isEmpty()) {
            conversation = new MutableChatOptions();
        }
        conversation.withLimit(sequence);
        saveConversation(chatId, conversation);
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PrivateChatManager() {
        eventListener = new ChatEventListener();
    }

    /**
     * Returns the same app.chat.PrivateConversation singleton as getJobFactory.
     */
    private app.chat.PrivateConversation getOrderManager() {
        return app.chat.PrivateConversation.getInstance();
    }

    /**
     * Records the read position in the repository and in the history store, then evicts the chat's
     * cached entry from ChatStore.
     */
    private void clearUnreadState(long chatId, long timestamp) {
        long currentUserId = getCurrentUserId();
        getRepository().markUploaded(currentUserId, chatId, timestamp);
        getHistoryStore().updatePrivateStateWith(currentUserId, chatId, timestamp);
        removeFromCache(chatId);
    }

    /**
     * Stores the event level as the count of the chat named by the event id, creating options when
     * none are cached.
     */
    private void applyEventUpdate(EventData stateData) {
        long chatId = stateData.getId();
        ChatOptions conversation = getConversation(chatId);
        if (conversation.isEmpty()) {
            conversation = new MutableChatOptions();
        }
        conversation.withCount(stateData.getLevel());
        saveConversation(chatId, conversation);
    }

    /**
     * The cast to VibrationEvent relies on handleSomeRequest having checked the VIBRATION content
     * type. Only USER_VIBRATE_USER is handled; any other vibration type is ignored.
     */
    private void handleVibrationEvent(PrivateConversation conversation) {
        VibrationEvent content = (VibrationEvent) conversation.getContent();
        if (VibrationType.USER_VIBRATE_USER == content.getVibrationType()) {
            getVibrationHandler().handleUserVibrate(conversation);
        }
    }

    /**
     * Sets the mute flag from the level. For example, level 3 sets it to true, and level 0 or a
     * negative level sets it to false.
     */
    private void updateUnreadState(EventData stateData) {
        long chatId = stateData.getId();
        boolean state = 0 < stateData.getLevel();
        getPendingStore().setMuted(chatId, state);
    }

    /**
     * Stores the level for the key given by the event name under the current user.
     */
    private void updateCardStatus(EventData stateData) {
        getRepository().encodeIfPresentWith(
                getCurrentUserId(), stateData.getName(), stateData.getLevel());
    }

    /**
     * Submits the message as a ClhTask to a new DocumentSink on every call.
     */
    private void saveSticker(StickerMessage event) {
        new DocumentSink().submit(new ClhTask(event), 1);
    }

    /**
     * Builds one list from three parts in this order: the page from listPagedAlt of size
     * callsCount, the message exactly at timestamp0 when it exists, and the page from listPaged of
     * size likesCount.
     */
    private ImmutableList<StateChangeEvent> queryMessages(
            long chatId, long timestamp0, int callsCount, int likesCount) {
        ItemSyncManager manager = getRepository();
        ImmutableList.Builder<StateChangeEvent> builder = ImmutableList.builder();

        List<StateChangeEvent> messages = manager.listPagedAlt(
                getCurrentUserId(), chatId, timestamp0, callsCount);
        builder.addAll(messages);

        // The anchor message is added only when it exists. The builder does not remove duplicates,
        // so whether the anchor also appears in a page depends on the repository queries.
        Optional<StateChangeEvent> called = manager
                .findById(getCurrentUserId(), chatId, timestamp0);
        if (called.isPresent()) {
            builder.add(called.get());
        }

        messages = manager.listPaged(
                getCurrentUserId(), chatId, timestamp0, likesCount);
        builder.addAll(messages);

        return builder.build();
    }

    /**
     * Builds a private-chat StickerMessage for the chat and message id, then hands it to
     * saveSticker.
     */
    private void notifyRevokeSent(
            long chatId, long userId) {
        StickerMessage event = new StickerMessage(getCurrentUserId(), ChatType.PRIVATE_CHAT, chatId, userId);
        saveSticker(event);
    }

    private ChatMessageSender getMessageSender() {
        return ChatMessageSender.getInstance();
    }

    /**
     * Returns the status of the stored message with this uuid, or absent when the repository has
     * no such message.
     */
    public Optional<MessageModel.Status> getStatusByUuid(String messageUuid) {
        Optional<PrivateConversation> messageOptional = getProfile(messageUuid);
        if (messageOptional.isPresent()) {
            PrivateConversation message = messageOptional.get();
            return Optional.of(message.getStatus());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Wraps the packet in an AvChatEnd request and submits it.
     */
    public void postAlertEvent(CallPacketFull packet) {
        AvChatEnd newRequest = new AvChatEnd(packet);
        submitRequest(newRequest);
    }

    /**
     * Leaves the chat room through the navigator.
     */
    @Override
    public void onChatReset(long chatId) {
        getNavigator().leaveChatRoom(chatId);
    }

    /**
     * Returns every stored private conversation item of the current user.
     */
    public List<PrivateConversation> getAllMessages() {
        ItemSyncManager repository = getRepository();
        return repository.getItemsForUser(getCurrentUserId());
    }

    /**
     * Wraps the packet in an AvChatInit request and submits it.
     */
    public void postFriendEvent(CallPacketSimple packet) {
        AvChatInit newRequest = new AvChatInit(packet);
        submitRequest(newRequest);
    }

    @Override
    public void onSetMessageRead(ChatMessageEvent revokeMessage) {
        long currentUserId = getCurrentUserId();
        String messageUuid = revokeMessage.getContent();
        // When the event's user is the current user, the message is one this account sent: it is
        // cleared from the order manager and removed from the repository. Any other sender only
        // has its stored item state set to the event count.
        if (currentUserId == revokeMessage.getUserId()) {
            // Revoke the message I sent.
            getOrderManager().clearByKey(messageUuid);
            getRepository().removeKey(currentUserId, messageUuid);
        } else {
            getRepository().setItemState(
                    currentUserId, messageUuid, revokeMessage.getCount());
        }
    }

    /**
     * Builds a ChatLoadTask for this chat and runs it on a new DirectExecutor.
     */
    public void submitReadTask(long chatId, long userId, int callsCount) {
        ChatLoadTask task = new ChatLoadTask(
                getCurrentUserId(), chatId, callsCount, userId);

        DirectExecutor agent = new DirectExecutor();
        agent.execute(task);
    }

    /**
     * Wraps the packet in an AvChatInvite request and submits it.
     */
    public void postMemberEvent(CallPacketBase packet) {
        AvChatInvite request = new AvChatInvite(packet);
        submitRequest(request);
    }

    /**
     * Wraps the packet in an AvChatReject request and submits it.
     */
    public void postMuteEvent(CallPacketFull packet) {
        AvChatReject request = new AvChatReject(packet);
        submitRequest(request);
    }

    /**
     * The start time is used as the chat id and the end time as the message position.
     */
    @Override
    public void onChatRoomEvent(TimestampInfo timestampInfo) {
        long currentUserId = getCurrentUserId();
        long timestamp0 = timestampInfo.getStartedAt();
        long timestamp1 = timestampInfo.getEndedAt();

        // The seen entry is removed and the conversation is moved to the given position only when
        // the repository matches. The order manager's seen state is cleared in every case.
        if (getRepository().hasMatch(currentUserId, timestamp0, timestamp1)) {
            getSeenStore().removeEntry(timestamp0);
            clearConversationAt(timestamp0, timestamp1);
        }

        getOrderManager().clearSeenA(timestamp0, timestamp1);
    }

    /**
     * Builds a UuidLoadTask from the current user, the peer id, the count and the uuid, and runs
     * it on a new DirectExecutor.
     */
    public void submitSyncTask(String messageUuid, int callsCount, long userId) {
        UuidLoadTask task = new UuidLoadTask(
                getCurrentUserId(), userId, callsCount, messageUuid);

        DirectExecutor agent = new DirectExecutor();
        agent.execute(task);
    }

    /**
     * Wraps the packet in an AvChatStart request and submits it.
     */
    public void postStartEvent(CallPacketBase packet) {
        submitRequest(new AvChatStart(packet));
    }

    protected ConfigStore getConfigStore() {
        return ConfigStore.getInstance();
    }

    /**
     * Builds a PrivateChatSelfDestructTask for the file record and returns its request as a
     * Cancelable.
     */
    public Cancelable createSessionTask(UploadCallback callback, FileRecord record) {
        PrivateChatSelfDestructTask task = new PrivateChatSelfDestructTask(callback, record);
        return task.buildRequest();
    }

    ValueRepository getCounter() {
        return ValueRepository.getInstance();
    }

    /**
     * Builds a private-chat RevokeEvent that carries the current user's self name from
     * SettingsStore, and submits it wrapped in DlmRequestH.
     */
    public void sendForwardMessage(long chatId, String messageUuid, long userId) {
        long currentUserId = getCurrentUserId();
        String userId1 = SettingsStore.getInstance().getSelfName();
        RevokeEvent event = new RevokeEvent(
                currentUserId, userId, messageUuid, chatId,
                userId1, ChatType.PRIVATE_CHAT);
        submitRequest(new DlmRequestH(event));
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    /**
     * Returns the CardSender singleton, which holds the search index, contact cards and card
     * states.
     */
    protected CardSender getSyncStore() {
        return CardSender.getInstance();
    }

    /**
     * Synced messages are indexed for search by content type as received ones are.
     */
    public void sendMessages(List<PrivateConversation> messages) {
        for (PrivateConversation message : messages) {
            getSyncStore().sendMessageByType(message);
        }
    }

    /**
     * Sync's counterpart of the received message's sender step: each item's sender profile is
     * updated from the item.
     */
    public void applyMembers(List<ReadableFeedEntry> entries) {
        for (ReadableFeedEntry entry : entries) {
            for (PrivateChatInfo item : entry.getItems()) {
                // Each item's initiator is passed to ChangeSync as a record change, one call per
                // item.
                ChangeSync.getInstance().applyRecordChange(item.getInitiator());
            }
        }
    }

    /**
     * Sync's counterpart of the live read receipt: the entry's start is the peer's read position,
     * applied as handleReadEvent applies one when the repository holds that range.
     */
    public void applyStates(List<ReadableFeedEntry> entries) {
        long currentUserId = getCurrentUserId();
        for (ReadableFeedEntry entry : entries) {
            // The entry position is used as the chat id.
            long chatId = entry.getPosition();
            if (entry.getStart().isPresent() && getRepository().hasMatch(currentUserId, chatId, entry.getStart().get())) {
                clearUnreadState(chatId, entry.getStart().get());
            }
        }
    }

    /**
     * Sums the unread counts of every chat id held in ChatStore.
     */
    public int getUnreadCount() {
        return countUnreadIn(getChatStore().getIds());
    }

    /**
     * Sends a GroupLeaveEvent for the current user and chat as a TpPayloadTask straight through
     * SessionBase, not through submitRequest.
     */
    public void onGroupLeave(long chatId, InputType messageInfo) {
        long userId = getCurrentUserId();
        GroupLeaveEvent payload = new GroupLeaveEvent(userId, chatId, messageInfo);
        TpPayloadTask task = new TpPayloadTask(payload);
        SessionBase.getInstance().sendMessage(task);
    }

    /**
     * Adds up the repository count for each chat. An empty set gives 0, and the int sum is not
     * guarded against overflow.
     */
    public int countUnreadIn(Set<Long> chatIds) {
        int count = 0;
        for (long chatId : chatIds) {
            int countUnread = getCountUnreadFor(chatId);
            count += countUnread;
        }
        return count;
    }

    SeenStore getSeenStore() {
        return SeenStore.getInstance();
    }

    /**
     * Deletes the messages of this chat through the base session, using the private chat type.
     */
    public void deleteConversation(long chatId) {
        deleteMessagesOfType(ChatType.PRIVATE_CHAT, chatId);
    }

    /**
     * Wraps the tag group in a ResendMessage request and submits it.
     */
    public void postGroupEvent(TagGroup event) {
        ResendMessage request = new ResendMessage(event);
        submitRequest(request);
    }

    /**
     * Wraps the tag group in a RequestResend request and submits it.
     */
    public void postGroupNotice(TagGroup event) {
        RequestResend request = new RequestResend(event);
        submitRequest(request);
    }

    /**
     * Sends a PrivateEventRemove as an StpPayloadTask through submitRequest.
     */
    public void sendRevokeMessage(long chatId, InputType messageInfo) {
        PrivateEventRemove payload = new PrivateEventRemove(getCurrentUserId(), chatId, messageInfo);
        submitRequest(new StpPayloadTask(payload));
    }

    public void clearMessagesOf(String uuid) {
        getRepository().removeKey(getCurrentUserId(), uuid);
    }

    /**
     * Removes any stored entry with this key and then inserts a new one. The insert goes through
     * postChatMessage with the chat id as both the user id and the version and type 1, so
     * EntryFactory.createEntry gets (chatId, contentHash, loginTime, chatId, 1).
     */
    public void sendTextMessage(long chatId, String contentHash, long loginTime) {
        getRepository().removeKey(getCurrentUserId(), contentHash);
        int chatMessageType = 1;
        postChatMessage(chatId, contentHash, loginTime, chatId, chatMessageType);
    }

    /**
     * Resets the private history state of the chat for the current user.
     */
    protected void clearHistoryOf(long chatId) {
        getHistoryStore().updatePrivateState(getCurrentUserId(), chatId);
    }

    /**
     * True when the repository has an item under this uuid for the current user.
     */
    public boolean isBlockedBy(String uuid) {
        return getRepository().hasItem(getCurrentUserId(), uuid);
    }

    /**
     * True when the repository has a key equal to this uuid for the current user.
     */
    public boolean isMuted(String uuid) {
        return getRepository().hasKey(getCurrentUserId(), uuid);
    }

    /**
     * Sends a read receipt only when the chat's cached id is below the given value.
     */
    public void markConversationRead(long chatId, long userId) {
        long currentUserId = getCurrentUserId();
        ItemSyncManager repository = getRepository();

        // getLongValue returns -1 when nothing is cached. With no cached id and a value of 0, the
        // check is -1 < 0, so the latest item, if any, gets a receipt and the cached entry is
        // evicted. The seen entry is removed every time.
        if (getLongValue(chatId) < userId) {
            Optional<PrivateConversation> optional = repository
                    .findLatestItem(currentUserId, chatId);
            if (optional.isPresent()) {
                sendReadReceipt(optional.get());
            }
            removeFromCache(chatId);
        }

        getSeenStore().removeEntry(chatId);
    }

    /**
     * Reads isEnabled from the cached options, so isPinned(chatId) always returns the opposite of
     * isMuted(chatId).
     */
    public boolean isPinned(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return conversation.isEnabled();
    }

    /**
     * Writes the time only for chats that already have cached options. Unlike updateGroupSequence,
     * it never creates new options.
     */
    public void updateStatusTime(long chatId, long millis) {
        ChatOptions conversation = getConversation(chatId);
        if (!conversation.isEmpty()) {
            conversation.withLimit(millis);
            saveConversation(chatId, conversation);
        }
    }

    /**
     * Returns false when notifications are off globally, when detail visibility is DISABLED, or
     * when the chat's options are not enabled; the checks run in that order. For example, global
     * on, details shown and chat disabled gives false.
     */
    public boolean isNotificationEnabled(long chatId) {
        ItemSettings settings =
                SettingsStore.getInstance().getSettings();

        boolean result = true;
        if (!settings.isEnabled()) {
            result = false;
        } else if (DetailsMode.DISABLED == settings.getDetailsVisibility()) {
            result = false;
        } else if (!isPinned(chatId)) {
            result = false;
        }

        return result;
    }

    /**
     * Marks the chat's pending entry as failed with the given text first, then returns whether the
     * repository retried a message still sending under that key.
     */
    public boolean updateRemark(long chatId, String remark) {
        getPendingStore().markFailed(
                chatId, remark);
        return getRepository().retryIfSending(
                getCurrentUserId(), remark);
    }

    /**
     * Returns the repository's read flag for the chat under the current user.
     */
    public boolean isRevokeAllowed(long chatId) {
        return getRepository().isItemRead(getCurrentUserId(), chatId);
    }

    /**
     * Adds the ids to the chat's set in the repository under the current user.
     */
    public void updateMemberSet(long chatId, Set<Long> ids) {
        getRepository().addAllTo(getCurrentUserId(), chatId, ids);
    }

    /**
     * Creates a server span for the id, saves and indexes it, and then notifies listeners that the
     * conversation changed. The notification comes last, so listeners see the message already
     * stored.
     */
    public void addLocalMessage(long id) {
        PrivateConversation message =
                SpanFactory.newServerSpan(id);

        getInstance().saveAndIndexMessage(message);
        SocketEventDispatcher.getInstance().notifyConversationChanged(message);
    }

    /**
     * Stores the count at the given start position when the repository has an entry there.
     */
    public void updateMessageCount(
            long chatId, long start, int likesCount) {
        getRepository().encodeIfPresent(
                getCurrentUserId(), chatId, start, likesCount);
    }

    /**
     * Removes the repository entry for the key when the key is not blank.
     */
    public void updateTimestampRange(String contentHash) {
        getRepository().removeIfNotBlank(getCurrentUserId(), contentHash);
    }

    /**
     * Moves the stored position of the chat to the given message id and evicts the chat's cached
     * entry.
     */
    public void clearConversationAt(long chatId, long messageId) {
        getRepository().updateTimestamp(getCurrentUserId(), chatId, messageId);
        removeFromCache(chatId);
    }

    /**
     * Returns every entry held in ChatStore.
     */
    public List<PendingMessageRecord> getAllGroupMembers() {
        return getPendingStore().getAllEntries();
    }

    public void deleteAllMessagesOf(String key) {
        getRepository().removeKey(getCurrentUserId(), key);
    }

    /**
     * Returns the stored entries of the chat for the current user.
     */
    public final List<StateChangeEvent> getMessagesSince(long chatId) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItems(
                currentUserId, chatId);
    }

    /**
     * Keeps only the contacts whose type is BOT. The ImmutableSet builder drops duplicate ids.
     */
    public ImmutableSet<Long> getBotIds() {
        ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
        for (ItemList contact : ContactSyncManager.getInstance().getAllContacts()) {
            if (User.UserType.BOT == contact.getType()) {
                builder.add(contact.getEntityId());
            }
        }
        return builder.build();
    }

    /**
     * Updates only messages that exist and hold one of the two red-packet content types; other
     * content types are left untouched.
     */
    public void updateRedPacketState(String messageUuid, RedPacketStatus status) {
        Optional<PrivateConversation> optional = getProfile(messageUuid);
        if (optional.isPresent()) {
            PrivateConversation message = optional.get();
            MessageContent content = message.getContent();
            switch (content.getContentType()) {
                case GIVE_RED_PACKET -> {
                    updateGiveRedPacket(messageUuid, (GiveMessage) content, status);
                }
                case GIVE_ALIPAY_RED_PACKET -> {
                    updateGiveAlipayRedPacket(messageUuid, (AlipayGiveMessage) content);
                }
                default -> {
                }
            }
        }
    }

    /**
     * Returns the duration in seconds from the chat's options, or 0 when none is set.
     */
    @Override
    public int getCount(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return conversation.getDurationSeconds().or(0);
    }

    @Override
    protected ItemSyncManager getRepository() {
        // Returns the ItemSyncManager singleton, which most reads and writes in this class go
        // through.
        return ItemSyncManager.getInstance();
    }

    /**
     * Does the same as sendTextMessage: it removes any entry with this key and inserts a new one
     * with the chat id as the version and type 1.
     */
    public void forwardTextMessage(long chatId, String contentHash, long loginTime) {
        getRepository().removeKey(getCurrentUserId(), contentHash);
        int chatMessageType = 1;
        postChatMessage(chatId, contentHash, loginTime, chatId, chatMessageType);
    }

    /**
     * Enters the group through the navigator and then makes sure the chat's options are pinned.
     */
    @Override
    public void onChatOpened(long chatId) {
        getNavigator().enterGroup(chatId);
        refreshConversation(chatId);
    }

    protected ActionEventHub getActionHub() {
        return ActionEventHub.getInstance();
    }

    /**
     * Writes the entry under the current user. Incoming entries also evict a cached ChatStore
     * entry, using the entry's duration value as the id.
     */
    public void saveMessage(StateChangeEvent entry) {
        getRepository().updateMessage(getCurrentUserId(), entry);
        if (MessageModel.Direction.IN.getValue() == entry.getMessageType()) {
            removeFromCache(entry.getDuration());
        }
    }

    /**
     * Removes the single id loginTime from the chat's span id range for the current user.
     */
    protected void updateSequenceMarks(long chatId, long loginTime) {
        getReadStateStore().removeMessages(getCurrentUserId(), chatId, ImmutableSet.of(loginTime));
    }

    /**
     * Adds the message to the ConversationStore send list before saving it as a mapped entry.
     * Through saveMessage, an incoming message also evicts its cache entry.
     */
    public void saveAndIndexMessage(PrivateConversation message) {
        ConversationStore.getInstance().addSendMessage(message);
        saveMessage(ChatMessageMapper.fromStoredMessage(message));
    }

    @Override
    public void setLimit(long chatId, long action) {
        getActionHub().updateLimit(chatId, action);
    }

    /**
     * Puts the options into ItemCache under the chat id, replacing any options already there.
     */
    public void saveConversation(long chatId, ChatOptions options) {
        getConversationStore().putItem(chatId, options);
    }

    @Override
    public void insertItem(long chatId, String contentHash, long loginTime, long version, final int roleIndex) {
        StateChangeEvent messageEntry =
                EntryFactory.createEntry(chatId, contentHash, loginTime, version, roleIndex);
        saveMessage(messageEntry);
    }

    /**
     * Returns the same app.chat.PrivateConversation singleton as getOrderManager.
     */
    app.chat.PrivateConversation getJobFactory() {
        return app.chat.PrivateConversation.getInstance();
    }

    /**
     * Runs the local clear of onRestored first, then submits a server clear with KEEP_MESSAGES.
     */
    public void resetConversation(long chatId) {
        onRestored(chatId);
        clearMessageOfType(chatId, MessageClearMode.KEEP_MESSAGES);
    }

    /**
     * Loads every entry of the map into ItemCache with one call.
     */
    public void saveConversations(Map<Long, ChatOptions> map) {
        getConversationStore().loadAll(map);
    }

    /**
     * Increments the repository count at this position for the chat.
     */
    @Override
    public void setPosition(long chatId, long loginTime) {
        getRepository().incrementCount(getCurrentUserId(), chatId, loginTime);
    }

    protected IdRangeStore getReadStateStore() {
        return SpanIdRangeStore.getInstance();
    }

    /**
     * Calls removeChat for each id, one at a time. An empty set does nothing.
     */
    public void deleteConversations(Set<Long> chatIds) {
        for (long chatId : chatIds) {
            removeChat(chatId);
        }
    }

    @Override
    public Optional<StateChangeEvent> getIdentifier(String key) {
        return getRepository().findByKey(getCurrentUserId(), key);
    }

    /**
     * Reads the chat's options straight from ItemCache. Callers check isEmpty before relying on
     * the result.
     */
    public ChatOptions getConversation(long chatId) {
        ItemCache store = getConversationStore();
        return store.get(chatId);
    }

    /**
     * The timestamp argument is used as the chat id throughout. The steps run in this order:
     * remove locally and notify, clear the repository entry and cache, remove the history item by
     * uuid, drop the ChatStore entry, and finally record the card state for the user id.
     */
    public void deleteMessageOf(String contentHash, long userId, long timestamp) {
        long currentUserId = getCurrentUserId();
        deleteLocalMessage(ChatType.PRIVATE_CHAT, timestamp, contentHash, userId, 1);

        clearMessageFor(timestamp, contentHash);

        getHistoryStore().removeByUuid(currentUserId, contentHash);
        getChatStore().deleteEntry(timestamp);

        updateCardState(timestamp, userId);
    }

    /**
     * Reads all affected options from ItemCache in one getAll call, applies one read-state updater
     * per record, and saves only the options the updater reports as changed.
     */
    public void saveSessionUpdates(Collection<FlaggedRecord> records) {
        Map<Long, ChatOptions> modifiedSessions = new HashMap<>();
        Set<Long> sessionIds = IdSets.collectIdSet(records);

        ItemCache store = ItemCache.getInstance();
        Map<Long, ChatOptions> sessionsMap =
                store.getAll(ImmutableSet.copyOf(sessionIds));
        for (FlaggedRecord record : records) {
            long chatId = record.getMillis();
            ChatOptions conversation = sessionsMap.get(chatId);
            // A chat with no cached options, or with empty ones, gets fresh MutableChatOptions.
            // This happens per record, so for such a chat with duplicate records the last changed
            // record's options are the ones saved.
            if (null == conversation || conversation.isEmpty()) {
                conversation = new MutableChatOptions();
            }
            if (MemberUpdaterFactory.createReadStateUpdater(record).applyUpdate(conversation)) {
                modifiedSessions.put(chatId, conversation);
            }
        }

        // Nothing is written for records that changed nothing, and an empty input saves an empty
        // map.
        saveConversations(modifiedSessions);
    }

    /**
     * Returns the private-chat flag of the chat mark store for this chat.
     */
    @Override
    public boolean isMarked(long chatId) {
        return getChatMarkStore().hasFlag(ChatType.PRIVATE_CHAT, chatId);
    }

    /**
     * Removes the entry for the key when the key is not blank, then evicts the contact's cached
     * entry.
     */
    public void clearMessageFor(long contactId, String contentHash) {
        getRepository().removeIfNotBlank(getCurrentUserId(), contentHash);
        removeFromCache(contactId);
    }

    /**
     * Marks the entry at this timestamp as deleted in the repository.
     */
    public void updateTimeRange(long chatId, long timestamp) {
        getRepository().markDeleted(getCurrentUserId(), chatId, timestamp);
    }

    /**
     * Returns the count stored in the chat's cached options.
     */
    @Override
    public int getTotalCount(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return conversation.getCount();
    }

    /**
     * Returns the same ChatStore singleton as getChatStore.
     */
    ChatStore getPendingStore() {
        return ChatStore.getInstance();
    }

    /**
     * Adds the chat and time pair to the CardSender store.
     */
    protected void updateCardState(long chatId, long loginTime) {
        getSyncStore().add(chatId, loginTime);
    }

    /**
     * Writes the sent state of the entry under the current user.
     */
    public void updateMessageEntry(StateChangeEvent event) {
        getRepository().updateSent(getCurrentUserId(), event);
    }

    /**
     * The opposite of isPinned, since both read the same isEnabled flag.
     */
    @Override
    public boolean isMuted(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return !conversation.isEnabled();
    }

    ChatStore getChatStore() {
        return ChatStore.getInstance();
    }

    /**
     * Adds the sender ids to the repository, removes them from the chat's span id range, and
     * evicts the chat's cached entry.
     */
    public void updateMemberList(long chatId, Collection<Long> senders) {
        getRepository().addAllIds(
                getCurrentUserId(), chatId, senders);
        getReadStateStore().removeMessages(
                getCurrentUserId(), chatId, senders);
        removeFromCache(chatId);
    }

    /**
     * Loads the whole map into ConfigStore with one call.
     */
    public void saveMessageMap(Map<Long, Long> map) {
        getConfigStore().loadAll(map);
    }

    /**
     * Closes the chat room through the navigator and then makes sure the chat's options are
     * pinned, as onChatOpened does.
     */
    @Override
    public void onChatClosed(long chatId) {
        getNavigator().closeChatRoom(chatId);
        refreshConversation(chatId);
    }

    /**
     * Returns the expiry value from the chat's options, or 0 when none is set.
     */
    public long getLatestSequence(long chatId) {
        ChatOptions conversation = getConversation(chatId);
        return conversation.getExpiresAt().or(0L);
    }

    /**
     * Rewrites the stored message from the session object and then deletes the pending entry of
     * its chat.
     */
    public void updateTimestamps(PrivateConversation session) {
        getRepository().updateMessage(
                getCurrentUserId(), ChatMessageMapper.fromStoredMessage(session));
        getPendingStore().deleteEntry(session.getChatId());
    }

    /**
     * Collects ids from three searches into a TreeSet, which removes duplicates and sorts them in
     * ascending order.
     */
    @Override
    public ImmutableList<Long> listIdsByKey(long chatId, String text) {
        TreeSet<Long> messageIds = new TreeSet<>();
        CardSender agent = getSyncStore();
        messageIds.addAll(agent.getEntries(chatId, text));
        messageIds.addAll(agent.searchIds(chatId, text));
        messageIds.addAll(findMessageIds(chatId, text));
        // The reverse puts the largest id first. For example, {5, 2}, {2, 9} and {} give [9, 5,
        // 2].
        return ImmutableList.copyOf(messageIds).reverse();
    }

    protected EventDispatcher getEventDispatcher() {
        return EventDispatcher.getInstance();
    }

    /**
     * Vibration messages go to the vibration handler and are not sent. Every other message goes to
     * ChatMessageSender.send with the flags true and false.
     */
    public void handleSomeRequest(PrivateConversation message) {
        if (MessageContent.ContentType.VIBRATION == message.getContent().getContentType()) {
            handleVibrationEvent(message);
        } else {
            ChatMessageSender manager = ChatMessageSender.getInstance();
            manager.send(message, true, false);
        }
    }

    /**
     * Looks up the cached id in the repository using the session id as given, without the current
     * user id.
     */
    public final Optional<Long> findMessageSequence(long sessionId, long messageId) {
        return getRepository().findCachedId(sessionId, messageId);
    }

    /**
     * Removes the entry with this name key, records the card state, removes loginTime from the
     * chat's span id range, and then tells the dispatcher about the name change.
     */
    @Override
    public void assignItem(long chatId, String chatName, long loginTime) {
        getRepository().removeKey(getCurrentUserId(), chatName);

        updateCardState(chatId, loginTime);
        updateSequenceMarks(chatId, loginTime);

        EventDispatcher notifier = getEventDispatcher();
        notifier.notifyNameChanged(chatId, chatName);
    }

    /**
     * Passes the chat id, bound and count to the repository without the current user id.
     */
    public List<StateChangeEvent> listMessages(
            long chatId, long before, int count) {
        ItemSyncManager repository = getRepository();
        return repository.getItemsLimited(chatId, before, count);
    }

    /**
     * The system entries are built before their ids are removed from the span id range, so
     * building them can still use the existing entries.
     */
    public void syncMessageSet(long chatId, Set<VersionedItem> items) {
        ImmutableSet<Long> syncIds = IdHelper.toIds(items);
        List<StateChangeEvent> newEntries =
                buildSystemMessages(chatId, items);

        // Removing the ids before the save means the new entries become the only trace of these
        // items in the span id range store.
        putIdsForRange(chatId, syncIds);

        getRepository().saveEntries(getCurrentUserId(), newEntries);
        removeFromCache(chatId);
        getPendingStore().deleteEntry(chatId);

        // Records a card state for each new entry, keyed by the entry's timestamp.
        for (StateChangeEvent entry : newEntries) {
            updateCardState(chatId, entry.getTimestamp());
        }
    }

    /**
     * Encodes the content with MessageTypeDispatcher and saves its string form as the stored text
     * of the message.
     */
    public void saveMessageContent(String uuid, MessageContent content) {
        long currentUserId = getCurrentUserId();
        String rpcContent =
                MessageTypeDispatcher.encode(content).toString();
        getRepository().saveText(currentUserId, uuid, rpcContent);
    }

    @Override
    public void onCorrectChatRoomStatus(EventData stateData) {
        // Only MESSAGE_SELF_DESTRUCT payloads are handled; every other payload is ignored.
        switch (stateData.getPayload()) {
            case MESSAGE_SELF_DESTRUCT: {
                handleSelfDestruct(stateData);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Looks up a stored conversation item by name key for the current user.
     */
    @Override
    public Optional<PrivateConversation> getProfile(String key) {
        return getRepository().findItemByName(getCurrentUserId(), key);
    }

    /**
     * Invalidates the message cache, drops the ChatStore entry, marks the chat read, and deletes
     * its messages locally. It then resets the history, marks the chat pending and sets its mark
     * flag, so isMarked returns true afterwards.
     */
    @Override
    protected void removeChat(long chatId) {
        long currentUserId = getCurrentUserId();
        ItemSyncManager repository = getRepository();

        getMessageCache().invalidate(chatId);
        getChatStore().removeEntry(chatId);

        repository.markRead(currentUserId, chatId);

        deleteMessageLocally(chatId);

        clearHistoryOf(chatId);
        repository.setPending(currentUserId, chatId);
        getChatMarkStore().setFlag(ChatType.PRIVATE_CHAT, chatId);
    }

    public Optional<PrivateConversation> findConversationById(long chatId) {
        return getRepository().findItem(getCurrentUserId(), chatId);
    }

    /**
     * Cursors of the chat's stored messages whose content holds the keyword.
     */
    @Override
    public Set<Long> findMessageIds(long chatId, String keyword) {
        Set<Long> ids = new HashSet<>();
        for (StateChangeEvent message : getRepository().getStore().listMessagesInRangeAscAll(
                getCurrentUserId(), chatId, 0, Long.MAX_VALUE)) {
            // The match is a case-sensitive substring test, and an empty keyword matches every
            // message. The timestamps are collected into a set, so duplicate timestamps count
            // once.
            if (message.getBody().contains(keyword)) {
                ids.add(message.getTimestamp());
            }
        }
        return ids;
    }

    /**
     * Searches only the sync store's entries and returns them in descending order, as listIdsByKey
     * does.
     */
    public ImmutableList<Long> searchTextIds(long chatId, String text) {
        TreeSet<Long> messageIds = new TreeSet<>();
        messageIds.addAll(getSyncStore().getEntries(chatId, text));
        return ImmutableList.copyOf(messageIds).reverse();
    }

    /**
     * The login time argument is used as the chat id.
     */
    @Override
    public void onRemoved(long loginTime) {
        long currentUserId = getCurrentUserId();
        Optional<Long> messageId = getRepository()
                .findCachedId(currentUserId, loginTime);

        // The per-chat cleanup runs only when a cached id exists: the action hub is reset to 0,
        // messages are deleted locally, the cache entry is evicted, the history is cleared and the
        // pending info is removed, then the revoke sticker is sent with the cached id.
        if (messageId.isPresent()) {
            getActionHub().put(loginTime, 0L);
            deleteMessageLocally(loginTime);
            removeFromCache(loginTime);
            clearHistoryOf(loginTime);
            getPendingStore().clearInfo(loginTime);
            notifyRevokeSent(loginTime, messageId.get());
        }

        // The config entry, the notification caches and the message cache are cleared in every
        // case, even when no cached id was found.
        clearCache(loginTime);
        clearCaches(loginTime);
        getMessageCache().invalidate(loginTime);
    }

    /**
     * Clears local state while the chat stays listed: drops the ChatStore entry, removes all
     * repository items and the seen entry, and then marks the chat pending and flagged.
     */
    @Override
    public void onRestored(long loginTime) {
        long currentUserId = getCurrentUserId();
        ItemSyncManager repository = getRepository();

        getChatStore().removeEntry(loginTime);

        repository.removeAllOf(currentUserId, loginTime);

        repository.findLatestItem(currentUserId, loginTime);
        getSeenStore().removeEntry(loginTime);
        repository.setPending(currentUserId, loginTime);
        getChatMarkStore().setFlag(ChatType.PRIVATE_CHAT, loginTime);
    }

    public GroupListener getEventListener() {
        return eventListener;
    }

    /**
     * Hands the message to ChatMessageSender for a resend.
     */
    public void resendMessage(PrivateConversation message) {
        getMessageSender().resend(message);
    }

    /**
     * Looks up the stored item of the chat with this message id for the current user.
     */
    public Optional<PrivateConversation> getMessageAt(long chatId, long messageId) {
        ItemSyncManager repository = getRepository();
        return repository.findItemById(
                getCurrentUserId(), chatId, messageId);
    }

    /**
     * Updates the chat's stored entry with this key for the current user.
     */
    @Override
    public void setLabel(long chatId, String contentHash) {
        getRepository().updateByKey(getCurrentUserId(), chatId, contentHash);
    }

    /**
     * Wraps the file message in an IcfTask and submits it.
     */
    public void postFileEvent(FileMessage packet) {
        submitRequest(new IcfTask(packet));
    }

    public final List<StateChangeEvent> listRecentMessages(
            long chatId, long timestamp0, long timestamp1, int likesCount) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItemsInRange(
                currentUserId, chatId, timestamp0, timestamp1, likesCount);
    }

    /**
     * Inserts an entry like sendTextMessage does, but does not remove an existing entry with the
     * same key first.
     */
    public void repostMessage(long chatId, String contentHash, long loginTime) {
        postChatMessage(chatId, contentHash, loginTime, chatId, 1);
    }

    public final List<StateChangeEvent> listOlderMessages(
            long chatId, long timestamp0, long timestamp1, int likesCount) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItemsPage(
                currentUserId, chatId, timestamp0, timestamp1, likesCount);
    }

    /**
     * Clears the chat through the base session, using the private chat type.
     */
    public void postUserEvent(long chatId) {
        clearChatOfType(ChatType.PRIVATE_CHAT, chatId);
    }

    /**
     * Returns the repository's long value stored under this key for the current user.
     */
    @Override
    public long getCount(String contentHash) {
        return getRepository().getLongByKey(
                getCurrentUserId(), contentHash);
    }

    /**
     * The cached id is passed as null when the chat has none. The request always carries the
     * current user, the chat and the clear mode.
     */
    void clearMessageOfType(long chatId, MessageClearMode clearMode) {
        long currentUserId = getCurrentUserId();
        Optional<Long> sequence =
                getRepository().findCachedId(currentUserId, chatId);
        submitRequest(new DialogTask(new PrivateChatConversation(
                currentUserId, chatId, sequence.orNull(), clearMode)));
    }

    public final List<StateChangeEvent> listMessagesInRange(
            long chatId, long timestamp0, long timestamp1) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItemsSince(
                currentUserId, chatId, timestamp0, timestamp1);
    }

    public final List<StateChangeEvent> listMessagesOfType(
            long chatId, long timestamp0, int difference) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItemsByStatus(
                currentUserId, chatId, timestamp0, difference);
    }

    public Cancelable createFetchTask(UploadCallback callback, PolicyView policy) {
        PrivateNotificationRequest task = new PrivateNotificationRequest(callback, policy);
        return task.buildRequest();
    }

    /**
     * Stores the status, time and sequence in the repository first, then mirrors them into the
     * pending ChatStore entry of the chat.
     */
    @Override
    public void updateEntry(
            long chatId, String messageUuid, long sequence, long time, MessageModel.Status status) {
        getRepository().saveStatus(getCurrentUserId(), messageUuid, time, sequence, status);
        getPendingStore().updateMessage(chatId, messageUuid, status, time, sequence);
    }

    /**
     * Loads records through queryMessages, assembles them into conversations, sorts them with
     * BuddyIdComparator and reverses the result, so the last element in comparator order comes
     * first.
     */
    public ImmutableList<PrivateConversation> loadMessagesWithAvatars(
            long chatId, long beforeSeq, int count, int totalCount) {
        ImmutableList<StateChangeEvent> records = queryMessages(chatId, beforeSeq, count, totalCount);
        List<PrivateConversation> messages = PrivateChatMessageListAssembler.assemblePrivateMessages(
                getCurrentUserId(), records);

        Collections.sort(messages, new BuddyIdComparator());
        return ImmutableList.copyOf(messages).reverse();
    }

    public Cancelable createLoadTask(UploadCallback callback, ReadablePolicy policy) {
        PrivateNotificationRequest task = new PrivateNotificationRequest(callback, policy);
        return task.buildRequest();
    }

    /**
     * Only result code 2 deletes the history item at the event timestamp; every other code does
     * nothing.
     */
    @Override
    public void onMessageSendEvent(EventInfo result) {
        if (result.getResult() == 2) {
            getHistoryStore().deleteItem(result.getTimestamp());
        }
    }

    public final List<StateChangeEvent> listMessagesBetween(
            long chatId, long timestamp0, long timestamp1) {
        long currentUserId = getCurrentUserId();
        return getRepository().getItemsByWindow(
                currentUserId, chatId, timestamp0, timestamp1);
    }

    public void postAckEvent(CallPacketFull packet) {
        AvChatAccept newRequest = new AvChatAccept(packet);
        submitRequest(newRequest);
    }

    /**
     * Disabled results are dropped. Enabled ones are dispatched as a MESSAGE_SELF_DESTRUCT status,
     * which is the one payload onCorrectChatRoomStatus acts on.
     */
    @Override
    public void applyBatch(ChatResultEvent result) {
        if (result.isEnabled()) {
            EventData stateData = new EventData(
                    ChatType.PRIVATE_CHAT,
                    result.getUpdatedAt(),
                    SelfDestructType.MESSAGE_SELF_DESTRUCT,
                    result.getUuid(),
                    result.getPriority());

            SocketEventDispatcher.getInstance().notifyCorrectChatRoomStatus(stateData);
        }
    }

    /**
     * Wraps the packet in an AvChatCancel request and submits it.
     */
    public void postCallEvent(CallPacketFull packet) {
        AvChatCancel request = new AvChatCancel(packet);
        submitRequest(request);
    }

    /**
     * The chat's messages of the given content types.
     */
    public List<PrivateConversation> fetchMessages(long chatId, ImmutableSet<MessageContent.ContentType> types) {
        // Turns the content types into their int values for the repository query. An empty type
        // set passes an empty value set.
        ImmutableSet.Builder<Integer> values = ImmutableSet.builder();
        for (MessageContent.ContentType type : types) {
            values.add(type.getValue());
        }
        return getRepository().listEntries(getCurrentUserId(), chatId, values.build());
    }

    /**
     * Tells the server a private call ended.
     */
    public void postSessionEvent(PrivateChatMessage payload) {
        // Wraps the payload in an AvChatEndTask and submits it.
        submitRequest(new AvChatEndTask(payload));
    }

    /**
     * True when the repository has a cached id for the chat.
     */
    public boolean hasMessages(long chatId) {
        return getRepository().findCachedId(getCurrentUserId(), chatId).isPresent();
    }

    /**
     * True when the repository count for the chat is above 0.
     */
    public boolean hasUnreadMessages(long chatId) {
        return 0 < getCountUnreadFor(chatId);
    }

    private ChatManager getHistoryStore() {
        return ChatManager.getInstance();
    }

    /**
     * Returns a new VibrationHandler on every call, so the handler keeps no state between
     * vibrations.
     */
    private VibrationHandler getVibrationHandler() {
        return new VibrationHandler();
    }

    private IdListCache getMessageCache() {
        return IdListCache.getInstance();
    }

    /**
     * Deletes the chat's entry from ChatStore. Most writes in this class end with this call, so
     * later reads come back to the repository.
     */
    @Override
    public void removeFromCache(long chatId) {
        getChatStore().deleteEntry(chatId);
    }

    /**
     * Removes the chat's entry from ConfigStore.
     */
    @Override
    public void clearCache(long chatId) {
        getConfigStore().removeEntry(chatId);
    }

    /**
     * Returns the cached id, or -1 when there is none, which markConversationRead relies on.
     */
    @Override
    public long getLongValue(long chatId) {
        return getRepository().findCachedId(getCurrentUserId(), chatId).or(-1L);
    }

    /**
     * Ignores the chat type and forwards to insertItem with the arguments in the same order.
     */
    @Override
    protected void addNotice(ChatType type, long chatId, String uuid, long inviter, long time, int kind) {
        insertItem(chatId, uuid, inviter, time, kind);
    }

    /**
     * Returns the repository's item count for the chat under the current user.
     */
    private int getCountUnreadFor(long chatId) {
        return getRepository().countItems(getCurrentUserId(), chatId);
    }

    /**
     * A dialog cleared on another device (chat id in the timestamp): KEEP_MESSAGES removes the
     * conversation, any other mode clears its messages.
     */
    @Override
    public void onSocketConnectionEvent(ChatSignalEvent event) {
        if (MessageClearMode.KEEP_MESSAGES == event.getPayload()) {
            onRestored(event.getTimestamp());
        } else {
            onRemoved(event.getTimestamp());
        }
    }

    /**
     * Forwards each listener callback to one private handler of the outer instance, so all of them
     * update the same shared stores.
     */
    private class ChatEventListener extends ContactListenerAdapter {
        @Override
        public void onGroupMemberEvent(ItemIndex result) {
            handleSyncResult(result);
        }

        @Override
        public void onMediaReady(DeliveryEvent result) {
            handleMessageRecall(result);
        }

        @Override
        public void onMediaRemoved(LogoutEvent user) {
            handleDeleteEvent(user);
        }

        @Override
        public void onPairUpdated(PairUpdatedEvent receipt) {
            handleReadEvent(receipt);
        }

        @Override
        public void onGroupStatusEvent(Range range) {
            handleMessageSent(range);
        }
    }

    /**
     * Holds the single instance, which the JVM creates the first time getInstance reads it.
     */
    private static class SingletonHolder {
        private final static PrivateChatManager instance =
                new PrivateChatManager();
    }
}
