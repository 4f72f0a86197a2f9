/*
 * Runs group-chat state for the signed-in user as a single instance that links socket and listener
 * events, the message repository, several per-chat caches and outgoing requests. Incoming events
 * arrive through the overridden callbacks and the inner ChatListener. Each is written to
 * MessageSyncManager under the id from getSelfId, and then the chat's MessageStore entry is
 * dropped or updated. User actions such as joining, kicking, clearing, settings and marks are
 * wrapped in task objects and passed to submitRequest or the global Dispatcher. Search methods
 * merge several index sources into one id list in descending order.
 */
package app.chat.group;

import app.chat.message.assembly.GroupChatMessageListAssembler;
import app.data.GroupCache;
import app.data.IdListCache;
import app.data.PreferenceManager;
import app.sync.GroupMemberStore;
import app.chat.ConversationBase;
import app.chat.GroupConversation;
import c.h.b.a.j0.sinks.EntrySink;
import app.message.cache.ChatMessageCache;
import app.record.sync.ChatRecordSync;
import app.status.cache.ChatStatusCache;
import app.chat.group.feature.notice.GroupNoticePresenter;
import app.chat.search.MessageSender;
import app.session.listener.SessionEventHub;
import app.cache.store.MessageStore;
import app.messages.store.CountStore;
import app.messages.store.MessageSyncManager;
import app.data.db.message.status.StatusDao;
import app.cache.store.MemberIdCache;
import app.chat.cache.MessageTextConverter;
import app.message.codec.MessageTypeDispatcher;
import app.sync.fetch.BackwardFetchTask;
import app.sync.fetch.ForwardFetchTask;
import app.sync.fetch.UuidFetchTask;
import app.callback.listener.ChatListenerAdapter;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.model.payload.PayloadIndex;
import app.model.payload.PayloadWrapper;
import app.chat.core.listener.ChatEventListener;
import app.model.item.ItemFinder;
import app.state.SettingsStore;
import app.chat.details.EmptyGroupInfo;
import c.h.b.l.chat.Chat;
import app.media.task.ClhTask;
import app.avchat.task.AvChatEndTask;
import app.avchat.task.AvChatRequestTask;
import app.dialog.task.DialogFrameTask;
import app.net.command.chat.setting.query.GroupEventTask;
import app.net.command.chat.setting.update.SettingUpdateCommand;
import app.im.er.ErEnter;
import app.sync.task.group.GroupSettingTask;
import app.group.action.AddGroupMember;
import app.group.action.EditGroup;
import app.group.action.GetGroupNotice;
import app.group.action.GroupOwner;
import app.group.action.JoinGroup;
import app.receipt.ReceiptExtractor;
import app.chat.unread.RecentUnreadCounter;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import app.upload2.UploadCallback;
import app.net.task.ResultCallback;
import app.upload.record.FileRecord;
import app.upload.chat.ChatUploadParams;
import app.settings2.SelfDestructRequest;
import im.base.dispatch.Dispatcher;
import app.model.expiry.SelfDestructType;
import app.settings4.DetailsMode;
import app.model.message.MessageModel;
import app.util.collect.Cancelable;
import app.task.executor.DirectExecutor;
import app.conversation.model.message.MessageRecord;
import app.chat.card.ContactCardMapper;
import app.sync.VibrationHandler;
import app.request3.DlmRequest;
import app.request3.DlmRequestF;
import app.request3.DlmRequestD;
import im.core.event.MessageDeletedEvent;
import app.model.event.chat.StatusChangedEvent;
import app.factory.SystemRecordFactory;
import app.chat.core.listener.SocketListener;
import im.chat.event.info.UserInfoEvent;
import im.chat.event.RecallEvent;
import app.util.order.BuddyIdComparator;
import app.chat.type.ChatType;
import app.settings5.ConfigHolder;
import app.settings5.UserSettings;
import app.group.detail.GroupInfo;
import message.content.RemoveReason;
import app.message.model.MessageContent;
import app.chat.event.card.CardType;
import app.chat.event.card.CardEvent;
import app.message.model.alipaygive.AlipayGiveMessage;
import app.message.model.alipaygive.AlipayGivePacket;
import app.message.model.give.GiveMessage;
import app.message.model.give.GivePacket;
import im.group.event.GroupMessage;
import im.group.event.GroupEventType;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.redpacket.state.RedPacketStatus;
import app.privacy.TimedRecord;
import im.data.util.ValueUtils;
import app.cache.model3.LongStringPair;

import app.im.clear.MessageClearMode;
import app.dialog.task.DialogTask;
import chat.conversation.kind.GroupChatConversation;
import app.chat.event3.EventData;
import app.model.message.chat.GroupChatEvent;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.GroupChatUpdate;
import app.feed.model.ContentFeedEntry;
import app.util.ids.UserIds;
import app.chat.event3.GroupMemberEvent;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatSignalEvent;
import app.chat.event3.EventInfo;
import app.chat.event3.TimestampInfo;
import app.chat.target2.ChatTarget;
import app.model.message.media.ExpiringMessage;
import app.model.message.media.StickerMessage;
import app.model.message.chat.GroupChatMessage;
import app.model.message.media.removal.SelfRemovalEvent;
import app.model.message.media.removal.RevokeEvent;
import app.model.message.media.removal.SupervisorRemovalEvent;
import chat.conversation.kind.ConversationUpdate;
import proto.chat.request.setting.query.SettingQueryRequest;
import proto.chat.request.setting.update.SettingUpdateRequest;
import app.model.timed.MultiTimestampRecord;
import app.user.option.AccountProfile;
import app.user.option.NamedStar;
import app.user.option.PinnedEntry;
import app.user.option.ProfileEntry;
import app.user.option.VerifiedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * There is only one instance: the constructor is private and getInstance returns the object built
 * by SingletonHolder.
 */
public final class GroupChatManager extends ChatRoomSession implements ItemFinder, SocketListener {

    /**
     * Built once with the manager. getEventListener hands it out, and each of its callbacks
     * forwards to one private handler of this instance.
     */
    private final ChatEventListener listener = new ChatListener();

    /**
     * The holder class is initialized by the JVM on the first call, so the instance is created
     * lazily and once, without explicit locking.
     */
    public static GroupChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GroupChatManager() {
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    /**
     * Wraps a settings query for the chat in a GroupEventTask and sends it through the global
     * Dispatcher instead of submitRequest. The outcome arrives on the given callback.
     */
    public void requestSetting(long chatId, ResultCallback listener) {
        SettingQueryRequest event = new SettingQueryRequest(getSelfId(), chatId, listener);

        Dispatcher.getInstance().dispatch(new GroupEventTask(event));
    }

    @Override
    public Optional<RecallEvent> findItem(long chatId, String extra) {
        // Looks up a stored record by its string key within the chat. The result is absent when
        // nothing matches.
        return getRepository().findByName(getSelfId(), chatId, extra);
    }

    protected MessageSyncManager getReceiptDao() {
        // Returns the same MessageSyncManager singleton as getRepository, so receipt updates and
        // all other persistence go to one store.
        return MessageSyncManager.getInstance();
    }

    @Override
    protected MessageSyncManager getRepository() {
        return MessageSyncManager.getInstance();
    }

    MemberIdCache getGroupCache() {
        return MemberIdCache.getInstance();
    }

    protected SessionEventHub getReadTracker() {
        return SessionEventHub.getInstance();
    }

    ConversationBase getConversationController() {
        return GroupConversation.getInstance();
    }

    protected EventDispatcher getSendTracker() {
        return EventDispatcher.getInstance();
    }

    protected void removeReceipts(long chatId, long sequence) {
        // Marks the receipt at this sequence as seen. Called when a single message is deleted and
        // when an item is reassigned.
        getReceiptDao().updateSeen(getSelfId(), chatId, sequence);
    }

    protected MessageStore getSessionStore() {
        return MessageStore.getInstance();
    }

    CountStore getCleanupDao() {
        return CountStore.getInstance();
    }

    protected void clearGroupProfile(long chatId) {
        // Removes only the cached room row of type GROUP_CHAT for this chat; messages stay.
        getRepository().deleteCachedRoom(getSelfId(), ChatType.GROUP_CHAT, chatId);
    }

    protected MessageSender getSearchIndexer() {
        return MessageSender.getInstance();
    }

    StatusDao getStatusDao() {
        return StatusDao.getInstance();
    }

    MessageStore getMessageCache() {
        return MessageStore.getInstance();
    }

    @Override
    public void onSetMessageRead(ChatMessageEvent notice) {
        // When the event's user is the signed-in user, the read came from this account. The uuid
        // is accepted by the conversation manager and stored with setString. For any other reader,
        // the event's count is recorded against the sequence and uuid through updateStatus.
        long self = getSelfId();
        String uuid = notice.getContent();
        long sequence = notice.getTimestamp();
        if (self == notice.getUserId()) {
            getConversationManager().accept(uuid);
            getRepository().setString(self, sequence, uuid);
        } else {
            getRepository().updateStatus(self, sequence, uuid, notice.getCount());
        }
    }

    void requestClear(long chatId, MessageClearMode mode) {
        // The last cached id can be absent. In that case null goes into the conversation request
        // together with the clear mode.
        long from = getSelfId();
        Optional<Long> lastRead = getRepository().findCachedId(from, chatId);
        submitRequest(new DialogTask(new GroupChatConversation(from, chatId, lastRead.orNull(), mode)));
    }

    @Override
    public void onMessageSendEvent(EventInfo msg) {
    }

    /**
     * A dialog cleared on another device (chat id in the timestamp): KEEP_MESSAGES removes the
     * conversation, any other mode clears its messages.
     */
    @Override
    public void onSocketConnectionEvent(ChatSignalEvent event) {
        // KEEP_MESSAGES leads to onRestored, which commits and clears session state. Any other
        // mode leads to onRemoved, which deletes the chat's messages locally and resets its
        // caches.
        if (MessageClearMode.KEEP_MESSAGES == event.getPayload()) {
            onRestored(event.getTimestamp());
        } else {
            onRemoved(event.getTimestamp());
        }
    }

    public void onRedPacketStatusChanged(long chatId, String uuid, RedPacketStatus status) {
        // Returns quietly when no message has this uuid. Of the content types, only the two red
        // packet kinds change anything; every other type falls through to default.
        Optional<Chat> optional = findMessageByUuid(chatId, uuid);
        if (!optional.isPresent())
            return;

        MessageContent content = optional.get().getContent();
        switch (content.getContentType()) {
            case GIVE_RED_PACKET:
                updateRedPacketStatus(chatId, uuid, (GiveMessage) content, status);
                break;

            case GIVE_ALIPAY_RED_PACKET:
                persistIfNotReceived(chatId, uuid, (AlipayGiveMessage) content);
                break;

            default:
                return;
        }
    }

    private void updateRedPacketStatus(long chatId, String uuid, GiveMessage message, RedPacketStatus status) {
        // The content is cast to GivePacket. Its state is overwritten only while it is still
        // NOT_RECEIVED, so once a packet leaves that state, later calls leave it as is. The new
        // value is persisted as JSON through saveContent.
        GivePacket content = (GivePacket) message;
        if (content.getState() == RedPacketStatus.NOT_RECEIVED) {
            content.setState(status.getValue());
            saveContent(chatId, uuid, content);
        }
    }

    private void persistIfNotReceived(long chatId, String uuid, AlipayGiveMessage message) {
        // The selected flag only ever goes from false to true. The first call persists the
        // content, and later calls find it already selected and write nothing.
        AlipayGivePacket content = (AlipayGivePacket) message;
        if (!content.isSelected()) {
            content.setSelected(true);
            saveContent(chatId, uuid, content);
        }
    }

    private Map<Long, List<UserInfoEvent>> filterContactCards(ImmutableMap<Long, ImmutableList<Chat>> messagesCache) {
        // For each chat, keeps PERSONAL_CARD messages whose card type is CONTACT_CARD; the &&
        // makes sure the CardEvent cast runs only on card content. Chats without such cards get no
        // key. For example, chat 7 holding a text, a contact card and another kind of card yields
        // {7: [one mapped contact]}.
        Map<Long, List<UserInfoEvent>> results = new HashMap<>();
        for (Map.Entry<Long, ImmutableList<Chat>> entry : messagesCache.entrySet()) {
            List<Chat> chatList = new ArrayList<>();
            for (Chat chat : entry.getValue()) {
                if (MessageContent.ContentType.PERSONAL_CARD == chat.getContent().getContentType()
                        && CardType.CONTACT_CARD == ((CardEvent) chat.getContent()).getCardType()) {
                    chatList.add(chat);
                }
            }
            if (!chatList.isEmpty()) {
                List<UserInfoEvent> contactItems = ContactCardMapper.toContactCards(chatList);
                results.put(entry.getKey(), contactItems);
            }
        }
        return results;
    }

    private Multimap<Long, LongStringPair> filterTextAndImageMessages(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        // Only TEXT and IMAGE messages are converted to id-text pairs. ArrayListMultimap keeps
        // duplicate pairs and their order under each chat id, and chats with nothing to convert
        // add no entries.
        Multimap<Long, LongStringPair> filterMessages = ArrayListMultimap.create();
        for (Map.Entry<Long, ImmutableList<Chat>> entry : messages.entrySet()) {
            List<Chat> chatList = new ArrayList<>();
            for (Chat chat : entry.getValue()) {
                if (chat.getContent().getContentType() == MessageContent.ContentType.TEXT
                        || chat.getContent().getContentType() == MessageContent.ContentType.IMAGE) {
                    chatList.add(chat);
                }
            }
            if (!chatList.isEmpty()) {
                filterMessages.putAll(entry.getKey(), MessageTextConverter.convertMessages(chatList));
            }
        }
        return filterMessages;
    }

    private void indexContactCards(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        // The indexer is called only when at least one chat yielded contact cards.
        Map<Long, List<UserInfoEvent>> cards = filterContactCards(messages);
        if (!cards.isEmpty()) {
            getSearchIndexer().updateEntries(cards);
        }
    }

    private void indexTextMessages(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        // Skips putAll when no chat in the batch had text or image messages.
        Multimap<Long, LongStringPair> items = filterTextAndImageMessages(messages);
        if (!items.isEmpty()) {
            getSearchIndexer().putAll(items);
        }
    }

    private void indexCardsAndReceipts(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        // Cards go to the search indexer first, then receipts are stored. The receipts are
        // extracted from every message in the batch, not only from cards.
        indexContactCards(messages);
        applyReceipts(messages);
    }

    private void applyReceipts(ImmutableMap<Long, ImmutableList<Chat>> messages) {
        // Builds a nested map from the whole batch with a fresh ReceiptExtractor and saves it
        // under the signed-in user in a single repository call.
        Map<Long, Map<Long, Long>> receipts = new ReceiptExtractor().extract(messages);
        getRepository().saveNestedMap(getSelfId(), receipts);
    }

    private void handleReceivedBatch(PayloadIndex event) {
        // One received batch goes through three steps: the text/image search index, the
        // contact-card index and then stored receipts.
        indexTextMessages(event.getItems());
        indexCardsAndReceipts(event.getItems());
    }

    private void handleReceivedMessage(PayloadWrapper event) {
        Chat chat = event.getPayload();
        // The sender's name is refreshed for every received message before the type switch. After
        // that, only SYSTEM and VIBRATION content gets further handling.
        updateSenderInfo(chat);
        switch (chat.getContent().getContentType()) {
            case SYSTEM:
                handleSystemMessage(chat);
                break;
            case VIBRATION:
                handleVibrationMessage(chat);
                break;
            default:
                break;
        }
    }

    private void handleStatusChange(StatusChangedEvent event) {
        // Passes the event's data straight to StatusDao.update.
        getStatusDao().update(event.getData());
    }

    private void handleMessageDeleted(MessageDeletedEvent event) {
        long sequence = event.getSequence();
        long chatId = event.getChatId();
        // The local row is deleted and the chat's cached info cleared only when this sequence is
        // stored. The seen marker and the search-index call below run in every case, even for a
        // message this device never stored.
        if (containsMessage(chatId, sequence)) {
            deleteMessage(chatId, sequence);
            getMessageCache().clearInfo(chatId);
        }
        getConversationManager().clearSeenB(chatId, sequence);
        getSearchIndexer().add(chatId, sequence);
    }

    private void handleSystemMessage(Chat chat) {
        // Callers reach this method only for SYSTEM content, which makes the GroupMessage cast
        // valid. Only the three self-destruct actions are handled; any other action is ignored.
        GroupMessage content = (GroupMessage) chat.getContent();
        switch (content.getActionType()) {
            case SELF_DESTRUCT_MODE_ENABLED:
                handleDestructEnabled(chat);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                handleDestructDisabled(chat);
                break;
            case SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE:
                handleScreenshotTaken(chat);
                break;
            default:
                break;
        }
    }

    private void handleDestructDisabled(Chat chat) {
        // getUnread supplies the chat id here, as it does throughout this class, and the server id
        // identifies the message.
        onSelfDestructDisabled(chat.getUnread(), chat.getServerId());
    }

    private void handleDestructEnabled(Chat chat) {
        onSelfDestructEnabled(chat.getUnread(), chat.getServerId());
    }

    private void handleScreenshotTaken(Chat chat) {
        onScreenshotTaken(chat.getUnread(), chat.getServerId());
    }

    private void handleVibrationMessage(Chat chat) {
        // Only a vibration that came in from the group owner to members is recorded. Outgoing
        // vibrations and other vibration types are skipped.
        if (isIncomingOwnerVibration(chat)) {
            markVibrated(getSelfId(), chat.getUnread(), chat.getServerId());
        }
    }

    private boolean isIncomingOwnerVibration(Chat chat) {
        MessageContent content = chat.getContent();
        // The direction and type are checked before the VibrationEvent cast, and && stops
        // evaluation early, so the cast never runs on other content.
        return MessageModel.Direction.IN == chat.getDirection() && MessageContent.ContentType.VIBRATION == content.getContentType()
                && VibrationType.GROUP_OWNER_VIBRATE_MEMBERS == ((VibrationEvent) content).getVibrationType();
    }

    private void markVibrated(long self, long chatId, long sequence) {
        // Stores the vibration mark for the chat at the message's server id under the signed-in
        // user.
        getRepository().markVibrated(self, chatId, sequence);
    }

    private void updateSenderInfo(Chat chat) {
        // When the message carries a value from getDraft, it is written as the sender's name in
        // the member store, keyed by chat and sender. When the value is absent, the stored name is
        // kept.
        Optional<String> profile = chat.getDraft();
        if (profile.isPresent()) {
            getMemberStore().updateName(chat.getUnread(), chat.getSenderId(), Optional.of(profile.get()));
        }
    }

    /**
     * Synced messages refresh their senders' names as received ones do; sync handles their system
     * and vibration content on its own.
     */
    public void sendContents(List<Chat> chats) {
        // Only names are refreshed here. Unlike handleReceivedMessage, there is no switch on
        // system or vibration content.
        for (Chat chat : chats) {
            updateSenderInfo(chat);
        }
    }

    /**
     * Sync's counterpart of the live mention mark (the other three marks are set by the sync
     * itself): the newest synced message from another member that names the signed-in user moves
     * the chat's mention mark when it is past the thread's stored end.
     */
    public void updateMessageStates(List<ContentFeedEntry> threads) {
        long self = getSelfId();
        for (ContentFeedEntry thread : threads) {
            // latest starts at -1. A thread with no matching item therefore never passes the check
            // below, because an absent end also falls back to -1 and -1 > -1 is false.
            long latest = -1L;
            for (GroupChatInfo item : thread.getItems()) {
                // An item counts only when someone other than the signed-in user started it and
                // the signed-in user is among its added members.
                if (self != item.getInitiator().getEntityId() && UserIds.toIds(item.getAddedMembers()).contains(self)) {
                    latest = Math.max(latest, item.now());
                }
            }
            // Example: matching items at 100 and 140 with a stored end of 120 mark the chat at
            // 140. With an end of 150 nothing changes.
            if (latest > thread.getEnd().or(-1L)) {
                markCacheRead(thread.getPosition(), latest);
            }
        }
    }

    private void sendGroupCreatedMessage(long chatId, long sequence) {
        // Posts a StickerMessage for the chat at the given sequence. onRemoved calls this with the
        // chat's last cached id.
        postTask(new StickerMessage(getSelfId(), ChatType.GROUP_CHAT, chatId, sequence));
    }

    private void postTask(StickerMessage message) {
        // A new EntrySink is created for every post, and the message is wrapped in a ClhTask.
        new EntrySink().submit(new ClhTask(message), 1);
    }

    private int countUnreadMessages(Set<Long> set) {
        // Adds up the unread counts of the given chats. An empty set gives 0, and chats without a
        // count add 0 through getTotalCount.
        int total = 0;

        for (Long chatId : set)
            total += getTotalCount(chatId);

        return total;
    }

    public void saveMessage(long chatId, RecallEvent data) {
        // The record is always saved. The chat's cache entry is dropped only when the record's
        // message type equals the IN direction value, so outgoing records leave the cached
        // conversation untouched.
        getRepository().saveRecord(getSelfId(), chatId, data);

        if (MessageModel.Direction.IN.getValue() != data.getMessageType())
            return;

        removeFromCache(chatId);
    }

    public List<Chat> getActiveMessages() {
        // With no stored ids, returns an immutable empty list without a second repository query.
        Set<Long> set = getRepository().getIdSet(getSelfId());
        if (set.isEmpty())
            return Collections.emptyList();

        return getRepository().getMessagesFor(getSelfId(), set);
    }

    public List<MultiTimestampRecord> getGroupItems() {
        // Reads the login state and user id from SettingsStore.getConfig rather than from
        // getSelfId. When nobody is logged in, the result is an immutable empty list.
        SettingsStore holder = SettingsStore.getConfig();
        if (holder.isLoggedIn())
            return getRepository().getRecordList(holder.getUserId());

        return Collections.emptyList();
    }

    public List<MessageRecord> getRecentItems() {
        // Returns whatever conversation list MessageStore currently holds.
        return getMessageCache().getConversations();
    }

    public void updateMessage(Chat chat) {
        // The message is saved first. Then the chat's cached info is cleared and its cache entry
        // deleted, both keyed by chat.getUnread.
        getRepository().saveMessage(getSelfId(), chat);
        getMessageCache().clearInfo(chat.getUnread());

        removeFromCache(chat.getUnread());
    }

    @Override
    public void onCorrectChatRoomStatus(EventData data) {
        // Only MESSAGE_SELF_DESTRUCT payloads are handled; other payloads are ignored.
        switch (data.getPayload()) {
            case MESSAGE_SELF_DESTRUCT:
                updateSelfDestructEvent(data);
                break;
            default:
                break;
        }
    }

    private void updateSelfDestructEvent(EventData data) {
        // One self-destruct change is written to three places in order: the cached group info, the
        // repository and the MessageStore flag.
        updateGroupDestructSetting(data);
        saveDestructSetting(data);
        updateCachedDestructFlag(data);
    }

    private void updateGroupDestructSetting(EventData data) {
        // Groups not yet in GroupCache are skipped. For known groups, the event's level is stored
        // through setMemberCount, the same field getGroupMemberCount reads back.
        Optional<GroupInfo> optional = findGroupInfo(data.getId());
        if (optional.isPresent()) {
            GroupInfo group = optional.get();
            group.setMemberCount(data.getLevel());
            getGroupStore().updateGroup(group);
        }
    }

    private void saveDestructSetting(EventData data) {
        // Stores the event's name and level against the chat id for the signed-in user.
        getRepository().updateStatus(getSelfId(), data.getId(), data.getName(), data.getLevel());
    }

    private void updateCachedDestructFlag(EventData data) {
        long chatId = data.getId();
        // Any level above zero enables the flag. For example, 30 sets it and 0 or a negative level
        // clears it.
        boolean enabled = data.getLevel() > 0;
        getMessageCache().updateFlag(chatId, enabled);
    }

    @Override
    public void onConnected() {
        // Every successful connection deletes the signed-in user's records through deleteRecord.
        getRepository().deleteRecord(getSelfId());
    }

    public Optional<MessageModel.Status> getMessageStatus(long chatId, String uuid) {
        Optional<Chat> optional = findMessageByUuid(chatId, uuid);
        // Returns the stored message's status, or absent when no message with this uuid exists in
        // the chat.
        return optional.isPresent() ? Optional.of(optional.get().getStatus()) : Optional.<MessageModel.Status>absent();
    }

    public Optional<Chat> findMessageByUuid(long chatId, String uuid) {
        return getRepository().findMessageByName(getSelfId(), chatId, uuid);
    }

    public Optional<Chat> findMessageBySequence(long chatId, long sequence) {
        return getRepository().findMessageById(getSelfId(), chatId, sequence);
    }

    private void handleSentStatus(GroupChatUpdate update) {
        MessageModel.Status status;
        // The result is SERVER_RECEIVED only when the update is playable and the repository's
        // countLong for the chat and uuid is not empty according to ValueUtils. Every other
        // combination gives FAILED.
        if (update.isPlayable()) {
            if (ValueUtils.isEmpty(getRepository().countLong(getSelfId(), update.getUpdatedAt(), update.getUuid()))) {
                status = MessageModel.Status.FAILED;
            } else {
                status = MessageModel.Status.SERVER_RECEIVED;
            }
        } else {
            status = MessageModel.Status.FAILED;
        }
        // The same status goes to the database first and then to the cache, so both are written
        // from one decision.
        updateSendResultInDb(update, status);
        updateSendResultInCache(update, status);
    }

    private void updateSendResultInDb(GroupChatUpdate update, MessageModel.Status status) {
        // getUpdatedAt supplies the chat id and now() the sequence. A FAILED result goes through
        // markFailed; otherwise markReceived also stores the parent id, which is null when absent.
        long self = getSelfId();
        String uuid = update.getUuid();
        long timestamp = update.getTimestamp();
        long sequence = update.now();
        long chatId = update.getUpdatedAt();
        MessageSyncManager database = getRepository();
        if (MessageModel.Status.FAILED == status) {
            database.markFailed(self, chatId, uuid, sequence, timestamp);
        } else {
            database.markReceived(self, chatId, uuid, sequence, timestamp, update.getParentId().orNull());
        }
    }

    private void updateSendResultInCache(GroupChatUpdate update, MessageModel.Status status) {
        // Mirrors the database write in MessageStore with the same status, sequence, timestamp and
        // parent id.
        String uuid = update.getUuid();
        long sequence = update.now();
        long timestamp = update.getTimestamp();
        long chatId = update.getUpdatedAt();
        getMessageCache().updateMessage(chatId, uuid, status, sequence, timestamp, update.getParentId().orNull());
    }

    public void markMessageListened(long chatId, String name) {
        // Makes the same repository call as markMessageViewed, so a listened message and a viewed
        // one are recorded the same way.
        getRepository().dispatchByKey(getSelfId(), chatId, name);
    }

    public void markMessageViewed(long chatId, String uuid) {
        getRepository().dispatchByKey(getSelfId(), chatId, uuid);
    }

    public boolean deleteMessageByUuid(long chatId, String uuid) {
        // The cached entry is marked failed first. The return value is the repository's
        // retryIfSending result for the same uuid.
        getMessageCache().markFailed(chatId, uuid);
        return getRepository().retryIfSending(getSelfId(), chatId, uuid);
    }

    // Keeps the given number of entries with the highest values
    public Map<Long, Long> getLatestReadPositions(long chatId, int limit) {
        Map<Long, Long> map = getRepository().getMap(getSelfId(), chatId);
        // When the map has limit entries or fewer, the repository's map is returned as is;
        // otherwise a new HashMap holds the result. A negative limit with a non-empty map makes
        // subList throw IllegalArgumentException, and a limit of 0 gives an empty map.
        if (map.size() <= limit)
            return map;

        Map<Long, Long> temp = new HashMap<>();
        List<Map.Entry<Long, Long>> list = new ArrayList<>(map.entrySet());
        // Sorts by value in descending order. Collections.sort is stable, so equal values keep the
        // map's iteration order. Example: {1:50, 2:90, 3:70} with limit 2 yields {2:90, 3:70}.
        Collections.sort(list, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> o1, Map.Entry<Long, Long> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });

        for (Map.Entry<Long, Long> entry : list.subList(0, limit))
            temp.put(entry.getKey(), entry.getValue());

        return temp;
    }

    public void joinGroup(long chatId, String shareGroupId, long inviterId) {
        // The request carries the signed-in user, the inviter, the share id and the chat, and is
        // submitted as a DlmRequest.
        SupervisorRemovalEvent logic = new SupervisorRemovalEvent(getSelfId(), inviterId, shareGroupId, chatId);

        submitRequest(new DlmRequest(logic));
    }

    public void kickMember(long chatId, String shareGroupId, long invitee) {
        // The sender name comes from SettingsStore.getInstance, unlike getGroupItems, which uses
        // getConfig. The revoke event is submitted as a DlmRequestF.
        RevokeEvent logic = new RevokeEvent(getSelfId(), invitee, shareGroupId, chatId, SettingsStore.getInstance().getSelfName(), ChatType.GROUP_CHAT);

        submitRequest(new DlmRequestF(logic));
    }

    public void clearGroupHistory(long chatId) {
        clearChatOfType(ChatType.GROUP_CHAT, chatId);
    }

    public void removeIndexedMessages(long chatId, Set<Long> set) {
        // Hands the chat's set to the indexer's replaceMembers.
        getSearchIndexer().replaceMembers(chatId, set);
    }

    public void removeAllReceipts(long chatId, Set<Long> set) {
        // Marks the receipts for every given sequence as seen in one call.
        getReceiptDao().updateSeenAll(getSelfId(), chatId, set);
    }

    public void updateViewMode(long chatId, long sequence, int viewMode) {
        // Stores the view mode for one message, addressed by sequence.
        getRepository().dispatchByIdWithStatus(getSelfId(), chatId, sequence, viewMode);
    }

    public ImmutableList<Long> searchIndexedIds(long chatId, String uuid) {
        // The TreeSet removes duplicates and sorts ascending, and reverse turns it descending. For
        // example, index hits 5, 9, 5, 2 become [9, 5, 2].
        TreeSet<Long> set = new TreeSet<>();
        set.addAll(getSearchIndexer().getEntries(chatId, uuid));
        return ImmutableList.copyOf(set).reverse();
    }

    /**
     * The chat's messages of the given content types, as the store lists them.
     */
    public List<Chat> listRowsByType(long chatId, ImmutableSet<MessageContent.ContentType> types) {
        // Content types are turned into their integer values for the store. An empty type set
        // sends an empty value set.
        ImmutableSet.Builder<Integer> values = ImmutableSet.builder();
        for (MessageContent.ContentType type : types) {
            values.add(type.getValue());
        }
        return getRepository().listEntries(getSelfId(), chatId, values.build());
    }

    public boolean containsMessage(long chatId, long sequence) {
        return getRepository().exists(getSelfId(), chatId, sequence);
    }

    public boolean isGroupMuted(long chatId, String shareGroupId) {
        return getRepository().existsByName(getSelfId(), chatId, shareGroupId);
    }

    public boolean hasMessages(long chatId) {
        // Returns the repository's isExpired result for the chat.
        return getRepository().isExpired(getSelfId(), chatId);
    }

    public void markReadUpTo(long chatId, long sequence, String info) {
        // Runs when the stored read position (-1 if none) is below the sequence, or when the chat
        // still has unread messages. Example: position 40 and sequence 50 update. Position 60,
        // sequence 50 and no unread do nothing.
        if (getLongValue(chatId) < sequence || getTotalCount(chatId) > 0) {
            notifyMessageUpdated(chatId, sequence, info, 1);

            deleteSession(chatId);
        }
    }

    private void notifyMessageUpdated(long chatId, long sequence, String uuid, int type) {
        // The conversation manager records the text locally first, then a DialogFrameTask sends
        // the same chat, sequence and uuid as a ConversationUpdate.
        getConversationManager().sendTextRecord(chatId, sequence, uuid, type);
        ConversationUpdate request = new ConversationUpdate(getSelfId(), ChatType.GROUP_CHAT, chatId, sequence, uuid);
        submitRequest(new DialogFrameTask(request));
    }

    private void deleteSession(long chatId) {
        long self = getSelfId();
        MessageSyncManager database = getRepository();
        // When a cached id exists, the session sequence and read tracker move to it, and the
        // repository row and cache entry are removed. The count entry in CountStore is removed
        // even when no id was cached.
        Optional<Long> latest = database.findCachedId(self, chatId);
        if (latest.isPresent()) {
            updateSessionSequence(chatId, latest.get().longValue());
            getReadTracker().putAllImmutable(ImmutableMap.of(chatId, latest.get()));
            database.removeEntry(self, chatId);
            removeFromCache(chatId);
        }
        CountStore.getInstance().removeEntry(chatId);
    }

    @Override
    public int getTotalCount(long groupId) {
        // Asks RecentUnreadCounter for a single-chat set and treats a missing entry as 0 unread.
        Integer unread = RecentUnreadCounter.getInstance().getUnreadCounts(ImmutableSet.of(groupId)).get(groupId);
        return unread == null ? 0 : unread;
    }

    public int getGroupMemberCount(long groupId) {
        // Gives 0 when the group is not cached or its member count is absent. Self-destruct events
        // and disabled settings write into this same field.
        return findGroupInfo(groupId).or(EmptyGroupInfo.getInstance()).getMemberCount().or(0);
    }

    private GroupCache getGroupStore() {
        return GroupCache.getInstance();
    }

    private GroupMemberStore getMemberStore() {
        return GroupMemberStore.getInstance();
    }

    private GroupConversation getConversationManager() {
        return GroupConversation.getInstance();
    }

    private GroupNoticePresenter getNoticePresenter() {
        return GroupNoticePresenter.getInstance();
    }

    private ChatMessageCache getInputCache() {
        return ChatMessageCache.getInstance();
    }

    private ChatRecordSync getPositionCache() {
        return ChatRecordSync.getInstance();
    }

    private ChatStatusCache getMentionCache() {
        return ChatStatusCache.getInstance();
    }

    private void clearGroupCaches(long chatId) {
        // Clears three per-chat caches: mention statuses, input messages and position records.
        getMentionCache().deleteStatuses(chatId);
        getInputCache().deleteMessages(chatId);
        getPositionCache().deleteRecords(chatId);
    }

    public int getTotalUnreadCount() {
        // Sums unread counts over every chat id currently held in MessageStore.
        return countUnreadMessages(getMessageCache().getIds());
    }

    /**
     * Order matters: the send tracker (the chat listeners' sent message, which MessageSender's
     * search index moves to the reported sequence) hears only about successes, self-destruct
     * bookkeeping runs before the status is written, and the read position moves to the reported
     * sequence whether or not the send succeeded.
     */
    public void handleMessageReceived(GroupChatUpdate update) {
        long groupId = update.getUpdatedAt();

        // Only playable updates are broadcast, with the reported sequence from now().
        if (update.isPlayable())
            ChatEventDispatcher.getInstance().broadcastMessageRecalled(groupId, update.getUuid(), update.now());

        updateSelfDestructStatusForEvent(update);

        sendSelfDestructNotice(update);

        handleSentStatus(update);
        saveLastRead(groupId, update.now());

        // The cache status is set last from isPlayable alone, after handleSentStatus has written
        // its own result.
        MessageModel.Status status = update.isPlayable() ? MessageModel.Status.SERVER_RECEIVED : MessageModel.Status.FAILED;
        getMessageCache().setStatus(groupId, update.getUuid(), status);
    }

    private void updateSelfDestructStatusForEvent(GroupChatUpdate event) {
        long chatId = event.getUpdatedAt();
        // asSet turns the optional lookup into a loop of zero or one message. Only a
        // screenshot-in-self-destruct system message sent by the signed-in user triggers the
        // notification, at the reported sequence.
        for (Chat chat : getRepository().findMessageByName(getSelfId(), chatId, event.getUuid()).asSet()) {
            if (chat.getContent().getContentType() == MessageContent.ContentType.SYSTEM
                    && ((GroupMessage) chat.getContent()).getActionType() == GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE
                    && chat.getSenderId() == getSelfId()) {
                notifyScreenshotTaken(chatId, chat.getServerId(), event.now());
            }
        }
    }

    private void sendSelfDestructNotice(GroupChatUpdate event) {
        // Only enabled updates produce an event. The uuid becomes the event's name and getPriority
        // its level.
        if (event.isEnabled()) {
            EventData data = new EventData(ChatType.GROUP_CHAT, event.getUpdatedAt(),
                    SelfDestructType.MESSAGE_SELF_DESTRUCT, event.getUuid(), event.getPriority());
            SocketEventDispatcher.getInstance().notifyCorrectChatRoomStatus(data);
        }
    }

    private void saveLastRead(long chatId, long sequence) {
        // Moves the read tracker's limit for the chat to the given sequence.
        getReadTracker().updateLimit(chatId, sequence);
    }

    @Override
    public boolean isMuted(long chatId) {
        // Groups missing from GroupCache fall back to EmptyGroupInfo's muted flag.
        return findGroupInfo(chatId).or(EmptyGroupInfo.getInstance()).isMuted();
    }

    public void removeGroupMember(long chatId, String shareGroupId, long kicker) {
        long self = getSelfId();

        // Order of the steps: record and request the removal, mark the shared record deleted, keep
        // only this share id's tag, invalidate the member id cache, and finally update the search
        // index for the kicker.
        removeMemberFromGroup(chatId, shareGroupId, kicker, 1);
        markGroupLeft(chatId, shareGroupId);

        getRepository().retainTags(self, ImmutableSet.of(shareGroupId));
        getGroupCache().invalidate(chatId);

        removeMemberIndex(chatId, kicker);
    }

    public void markCacheRead(long chatId, long sequence) {
        // These four setters each move one MessageStore field of the chat to a sequence: read
        // through updateSequence, delivered through updateSeqNumber, recalled through
        // updateTimestamp and deleted through updateExpireTime.
        getMessageCache().updateSequence(chatId, sequence);
    }

    public void markCacheDelivered(long chatId, long sequence) {
        getMessageCache().updateSeqNumber(chatId, sequence);
    }

    public void markCacheRecalled(long chatId, long sequence) {
        getMessageCache().updateTimestamp(chatId, sequence);
    }

    public void markCacheDeleted(long chatId, long sequence) {
        getMessageCache().updateExpireTime(chatId, sequence);
    }

    @Override
    public boolean isMarked(long chatId) {
        // Reads the GROUP_CHAT flag that removeChat and onRestored set.
        return getChatMarkStore().hasFlag(ChatType.GROUP_CHAT, chatId);
    }

    private void removeMemberFromGroup(long chatId, String shareGroupId, long op, int type) {
        // A local record with reason REMOVE_BY_MYSELF is written before a SelfRemovalEvent is
        // submitted as a DlmRequestD.
        getConversationController().sendRecord(ChatType.GROUP_CHAT, chatId, shareGroupId, op, RemoveReason.REMOVE_BY_MYSELF, type);

        SelfRemovalEvent data = new SelfRemovalEvent(getSelfId(), chatId, op, shareGroupId, ChatType.GROUP_CHAT);
        submitRequest(new DlmRequestD(data));
    }

    @Override
    public void onChatOpened(long chatId) {
        getNavigator().enterGroup(chatId);
    }

    @Override
    public void insertItem(long chatId, String shareGroupId, long inviter, long updateTime, int type) {
        // Builds the system record from the share id, inviter, time and type, and saves it through
        // saveSystemRecord.
        saveSystemRecord(chatId, SystemRecordFactory.createRecord(shareGroupId, inviter, updateTime, type));
    }

    public void saveSystemRecord(long chatId, RecallEvent record) {
        getRepository().saveRecord(getSelfId(), chatId, record);
    }

    @Override
    public void onChatRoomEvent(TimestampInfo info) {
        long self = getSelfId();
        // getStartedAt supplies the chat id and getEndedAt the sequence.
        long chatId = info.getStartedAt();
        long sequence = info.getEndedAt();

        MessageSyncManager database = getRepository();
        // Only stored messages clear their count entry, get marked as incoming-typed and drop the
        // chat's cache. The seen timestamp below is cleared either way.
        if (containsMessage(chatId, sequence)) {
            getCleanupDao().removeEntry(chatId);
            database.setTyped(self, chatId, sequence, MessageModel.Direction.IN);
            removeFromCache(chatId);
        }

        getConversationManager().clearSeenTimestamp(chatId, sequence);
    }

    @Override
    public void onChatReset(long chatId) {
        getNavigator().leaveChatRoom(chatId);
    }

    public void markOutgoingRead(long chatId, long timestamp) {
        // Stores the timestamp against the chat with direction OUT; onPacketReceived passes
        // another member's read sequence here.
        getRepository().setTyped(getSelfId(), chatId, timestamp, MessageModel.Direction.OUT);
    }

    public final Optional<Long> findSequence(long chatId, long sequence) {
        // Unlike the other lookups, this one passes no user id to the repository.
        return getRepository().findOtherLong(chatId, sequence);
    }

    @Override
    protected void removeChat(long chatId) {
        long self = getSelfId();
        // Cleans every per-chat store in turn: id list, tag, room profile, member ids, session,
        // counts and key. The last step sets the flag that isMarked reads.
        IdListCache.getInstance().invalidate(chatId);
        getRepository().removeTag(self, chatId);
        clearGroupProfile(chatId);
        getGroupCache().invalidate(chatId);
        clearSession(chatId);
        getCleanupDao().removeEntry(chatId);
        getRepository().deleteKey(self, chatId);
        getChatMarkStore().setFlag(ChatType.GROUP_CHAT, chatId);
    }

    private void clearSession(long chatId) {
        getSessionStore().removeEntry(chatId);
    }

    @Override
    public void onRemoved(long chatId) {
        // When the chat has a cached last id, its read position is reset to 0, its local messages,
        // profile, session and cache entry are deleted, and a sticker task is posted at that id.
        // The caches cleared after the if run in every case.
        Optional<Long> lastTime = getRepository().findCachedId(getSelfId(), chatId);
        if (lastTime.isPresent()) {
            getReadTracker().put(chatId, 0L);
            deleteMessageLocally(chatId);
            clearGroupProfile(chatId);
            clearSession(chatId);
            getMessageCache().removeEntry(chatId);

            sendGroupCreatedMessage(chatId, lastTime.get().longValue());
        }
        clearCache(chatId);
        clearGroupCaches(chatId);
        IdListCache.getInstance().invalidate(chatId);
    }

    @Override
    public void onRestored(long chatId) {
        long self = getSelfId();
        MessageSyncManager database = getRepository();
        // Member ids are invalidated and the chat committed before deleteSession, which still
        // needs the cached id to move the session sequence. The key is deleted afterwards and the
        // mark flag set last.
        getGroupCache().invalidate(chatId);
        database.commit(self, chatId);
        deleteSession(chatId);
        database.deleteKey(self, chatId);
        getChatMarkStore().setFlag(ChatType.GROUP_CHAT, chatId);
    }

    private VibrationHandler getVibrationHandler() {
        // A new VibrationHandler is built for each call, so this class keeps no handler state
        // between vibrations.
        return new VibrationHandler();
    }

    @Override
    public void removeFromCache(long chatId) {
        // Removes the chat's whole MessageStore entry; nearly every write in this class ends with
        // this call.
        getMessageCache().deleteEntry(chatId);
    }

    /**
     * Drops the chat's recall mark that group sync keeps (as PrivateChatManager does with its
     * marks).
     */
    @Override
    public void clearCache(long chatId) {
        // PreferenceManager is keyed by chat id alone, not by user.
        PreferenceManager.getInstance().removeEntry(chatId);
    }

    @Override
    public long getLongValue(long chatId) {
        // Returns the tracked read position, or -1 when the tracker has none. markReadUpTo
        // compares incoming sequences against this value.
        return Optional.fromNullable(getReadTracker().getAll(ImmutableSet.of(chatId)).get(chatId)).or(-1L);
    }

    @Override
    protected void addNotice(ChatType type, long chatId, String uuid, long inviter, long time, int kind) {
        // The chat type is ignored here; group notices always go through insertItem.
        insertItem(chatId, uuid, inviter, time, kind);
    }

    public void deleteGroupMessages(long chatId) {
        // Deletes the messages for the GROUP_CHAT type of this chat.
        deleteMessagesOfType(ChatType.GROUP_CHAT, chatId);
    }

    public ImmutableList<Chat> loadMessagesAround(long chatId, long sequence, int before, int after) {
        List<RecallEvent> records = loadRecordsAround(chatId, sequence, before, after);
        // Records around the anchor are assembled into chat messages for the signed-in user. They
        // are then sorted by BuddyIdComparator and returned in reverse of that order.
        List<Chat> chats = GroupChatMessageListAssembler.assembleGroupMessages(getSelfId(), chatId, records);
        Collections.sort(chats, new BuddyIdComparator());
        return ImmutableList.copyOf(chats).reverse();
    }

    private List<RecallEvent> loadRecordsAround(long chatId, long sequence, int before, int after) {
        MessageSyncManager repository = getRepository();
        List<RecallEvent> list = new ArrayList<>();
        // Gathers up to before records preceding the anchor, the anchor itself only if it is
        // stored, and up to after records following it.
        list.addAll(repository.getRecords(getSelfId(), chatId, sequence, before));
        Optional<RecallEvent> current = repository.findFirst(getSelfId(), chatId, sequence);
        if (current.isPresent()) {
            list.add(current.get());
        }
        list.addAll(repository.getRecordsSince(getSelfId(), chatId, sequence, after));
        return list;
    }

    public final List<RecallEvent> loadRecords(long chatId, long beginSequence, long endSequence, int page) {
        long self = getSelfId();
        // Passes the sequence range and page straight to the repository for the signed-in user.
        return getRepository().getRecordsRange(self, chatId, beginSequence, endSequence, page);
    }

    public void updateSessionSequence(long chatId, long sequence) {
        // Used by deleteSession and by own read events to move the session's stored sequence.
        getSessionStore().updateSequence(chatId, sequence);
    }

    @Override
    public void onSocketEvent(MemberVersionEvent event) {
        long self = getSelfId();
        // getTimestamp supplies the chat id. resetSeen runs before updateNewer applies the event's
        // member versions.
        long chatId = event.getTimestamp();

        MessageSyncManager database = getRepository();
        database.resetSeen(self, chatId);
        database.updateNewer(self, chatId, event.getMemberVersions());
    }

    public void removeMemberIndex(long chatId, long userId) {
        // Makes the same indexer call that deletions and reassignments make, here with a user id.
        getSearchIndexer().add(chatId, userId);
    }

    public void quitAndKeepMessages(long chatId) {
        // Local state is restored first, then a clear request with KEEP_MESSAGES goes to the
        // server.
        onRestored(chatId);

        requestClear(chatId, MessageClearMode.KEEP_MESSAGES);
    }

    public void deleteGroupConversations(Set<Long> chatIds) {
        // Runs removeChat for each id; an empty set does nothing.
        for (Long chatId : chatIds) {
            removeChat(chatId);
        }
    }

    public void markGroupLeft(long chatId, String shareGroupId) {
        // Marks the record with this share id deleted, then drops the cache entry.
        getRepository().markDeletedByUuid(getSelfId(), chatId, shareGroupId);
        removeFromCache(chatId);
    }

    @Override
    public void onChatClosed(long chatId) {
        getNavigator().closeChatRoom(chatId);
    }

    public void insertMessage(Chat chat) {
        // Stores the message from its proto form, then drops the chat's cache entry keyed by
        // getUnread.
        getRepository().saveFromProto(getSelfId(), chat);

        removeFromCache(chat.getUnread());
    }

    public void insertAndCacheMessage(Chat chat) {
        insertMessage(chat);
        // Puts the message back into MessageStore after insertMessage dropped the chat's entry.
        getMessageCache().putMessage(chat);
    }

    @Override
    public void onPacketReceived(GroupMembersEvent data) {
        for (GroupMemberEvent item : data.getMembers()) {
            long chatId = item.getGroupId();
            long self = getSelfId();
            long sequence = item.getTimestamp();
            String uuid = item.getUuid();

            MessageSyncManager database = getRepository();
            long userId = item.getMemberId();
            // A read by the signed-in user, coming from this account, moves the session sequence,
            // marks the cached uuid read and clears the seen marker, then skips the member
            // bookkeeping below.
            if (self == userId) {
                updateSessionSequence(chatId, sequence);
                getMessageCache().markRead(chatId, uuid);
                getConversationManager().clearSeenA(chatId, sequence);
                continue;
            }

            // For another member, the per-member read position is stored only if newer. The
            // outgoing messages are marked read, and the cached message's outgoing status becomes
            // READ.
            database.updateIfNewer(self, chatId, userId, sequence);
            markOutgoingRead(chatId, sequence);
            getMessageCache().setOutgoingStatus(chatId, uuid, MessageModel.Status.READ);
        }
    }

    public boolean isVibrationAllowed(long chatId) {
        UserSettings settings = SettingsStore.getConfig().getSettings();
        // All three must hold: vibration notifications on, preview level not DISABLED, and the
        // group owned by the signed-in user.
        return settings.isVibrateNotificationEnabled() && DetailsMode.DISABLED != settings.getPreviewLevel()
                && getGroupStore().isOwnedBySelf(chatId);
    }

    public Optional<Chat> findLastVisibleMessage(long chatId) {
        Optional<Chat> optional = Optional.absent();
        // A cached sequence of zero or below means there is no last message, so the result is
        // absent.
        long sequence = getMessageCache().sequenceOf(chatId);
        if (0L < sequence) {
            Optional<Chat> found = findMessageBySequence(chatId, sequence);
            // A message whose sender is no longer a cached member is treated as not visible.
            if (found.isPresent() && getGroupCache().containsMember(chatId, found.get().getSenderId()))
                optional = found;
        }

        return optional;
    }

    public void deleteMessagesById(long chatId, Set<Long> timestamps) {
        // Writes the given ids through setLongSet only; receipts and cache stay as they are.
        getRepository().setLongSet(getSelfId(), chatId, timestamps);
    }

    public void deleteMessagesAndReceipts(long chatId, Set<Long> set) {
        // Like deleteMessagesById, but also marks receipts seen and drops the chat's cache entry.
        getRepository().setLongSet(getSelfId(), chatId, set);
        removeAllReceipts(chatId, set);
        removeFromCache(chatId);
    }

    public void deleteMessagesBefore(long chatId, long sequence) {
        // Passes the boundary sequence to the repository's updateLong for the chat.
        getRepository().updateLong(getSelfId(), chatId, sequence);
    }

    private void deleteMessage(long chatId, long sequence) {
        long self = getSelfId();
        // A single-sequence version of deleteMessagesAndReceipts that removes one receipt through
        // removeReceipts.
        getRepository().setLongSet(self, chatId, ImmutableSet.of(sequence));
        removeReceipts(chatId, sequence);
        removeFromCache(chatId);
    }

    @Override
    public int getCount(long groupId) {
        // Gives 0 when the group is not cached or its rank count is absent.
        return findGroupInfo(groupId).or(EmptyGroupInfo.getInstance()).getRankCount().or(0);
    }

    private boolean isInGroupChat(long groupId) {
        // Membership is read from the repository's isRead flag for the group.
        return getRepository().isRead(getSelfId(), groupId);
    }

    public void fetchGroupIfMissing(long groupId) {
        // An ErEnter request is submitted only when isInGroupChat is false.
        if (!isInGroupChat(groupId)) {
            ChatTarget data = new ChatTarget(getSelfId(), ChatType.GROUP_CHAT, groupId);
            submitRequest(new ErEnter(data));
        }
    }

    public void syncGroup(long groupId, Optional<Long> version) {
        // The version is passed along as given, so an absent version still produces a request.
        ExpiringMessage request = new ExpiringMessage(getSelfId(), groupId, version);
        submitRequest(new GroupSettingTask(request));
    }

    public void updateSetting(long chatId, ResultCallback callback) {
        SettingUpdateRequest request = new SettingUpdateRequest(getSelfId(), chatId, callback);
        submitRequest(new SettingUpdateCommand(request));
    }

    public void submitMarkRequest(GroupChatEvent request) {
        submitRequest(new AvChatRequestTask(request));
    }

    public void submitUnmarkRequest(GroupChatMessage request) {
        submitRequest(new AvChatEndTask(request));
    }

    public Cancelable buildNameRequest(UploadCallback account, NamedStar params) {
        // These builders only create the request and return its Cancelable; this class submits
        // none of them.
        return new EditGroup(account, params).createRequest();
    }

    public Cancelable buildOwnerRequest(UploadCallback account, PinnedEntry params) {
        return new GroupOwner(account, params).createRequest();
    }

    public Cancelable buildJoinRequest(UploadCallback account, AccountProfile params) {
        return new JoinGroup(account, params).prepareRequest();
    }

    public Cancelable buildSettingRequest(UploadCallback account, FileRecord data) {
        return new SelfDestructRequest(account, data).buildRequest();
    }

    public Cancelable buildMemberRequest(UploadCallback account, ProfileEntry params) {
        return new AddGroupMember(account, params).createRequest();
    }

    public Cancelable buildNoticeRequest(UploadCallback account, VerifiedEntry params) {
        return new GetGroupNotice(account, params).createRequest();
    }

    public void handleStatusUpdate(ChatUploadParams result) {
        // The group setting is applied only when getSource is true; otherwise the result is
        // ignored.
        if (result.getSource()) {
            applyGroupSetting(result);
        }
    }

    private void applyGroupSetting(ChatUploadParams result) {
        GroupCache store = getGroupStore();
        FileRecord data = result.getMessage();
        // getOrCreate means even unknown groups are written back. A disabled setting zeroes the
        // member count that getGroupMemberCount reads.
        GroupInfo group = store.getOrCreate(data.getFileUid());
        if (!data.isEnabled()) {
            group.setMemberCount(0);
        }
        store.updateGroup(group);
    }

    public void onSyncReadStatus(Map<Long, Long> map) {
        // The whole map is stored first, then each chat's cache is marked read up to its value. An
        // empty map changes no cache entry.
        saveReadStates(map);
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            getMessageCache().markReadUpTo(entry.getKey().longValue(), entry.getValue().longValue());
        }
    }

    private void saveReadStates(Map<Long, Long> map) {
        getRepository().setStatusMap(getSelfId(), map, MessageModel.Direction.OUT);
    }

    public void markRead(long chatId, String uuid) {
        // Stores the uuid mark only, without a notice; markReadWithNotice and markReadWithTip add
        // a type 1 notice after the same mark.
        getRepository().setString(getSelfId(), chatId, uuid);
    }

    public void markReadWithNotice(long chatId, String uuid, long inviter, long time) {
        getRepository().setString(getSelfId(), chatId, uuid);
        insertGroupNotice(chatId, uuid, inviter, time, 1);
    }

    public void markReadWithTip(long chatId, String uuid, long inviter, long time) {
        getRepository().setString(getSelfId(), chatId, uuid);
        insertGroupNotice(chatId, uuid, inviter, time, 1);
    }

    public void insertNotice(long chatId, String uuid, long inviter, long time) {
        // Inserts a type 1 notice without touching the read mark.
        insertGroupNotice(chatId, uuid, inviter, time, 1);
    }

    private void insertGroupNotice(long chatId, String uuid, long inviter, long time, int type) {
        // Goes through addNotice, then insertItem, SystemRecordFactory and saveSystemRecord, so
        // each notice ends up as a stored system record.
        addNotice(ChatType.GROUP_CHAT, chatId, uuid, inviter, time, type);
    }

    /**
     * The account's per-group notification settings: each record carries the group id as its
     * timestamp, the "dn" time as its id and the notification sound as its type.
     */
    public void applyGroupUpdates(List<TimedRecord> list) {
        GroupCache store = getGroupStore();
        List<GroupInfo> groups = new ArrayList<>();
        for (TimedRecord update : list) {
            GroupInfo group = store.getOrCreate(update.getTimestamp());
            group.setPermission(update.getType());
            group.setLastActiveTime(update.getId());
            groups.add(group);
        }
        // All groups are written in one updateGroups call after the loop. An empty list still
        // calls it with no groups.
        store.updateGroups(groups);
    }

    public Optional<Chat> findLatestMessage(long chatId) {
        // Returns the repository's findMessageByKey result for the chat.
        return getRepository().findMessageByKey(getSelfId(), chatId);
    }

    private Optional<GroupInfo> findGroupInfo(long chatId) {
        return getGroupStore().getGroup(chatId);
    }

    public ChatEventListener getEventListener() {
        return listener;
    }

    @Override
    public ImmutableList<Long> listIdsByKey(long chatId, String keyword) {
        // Merges four sources: indexed entries, indexed id search, messages of members whose names
        // match, and a content scan. The TreeSet removes overlaps, and the reversed list is in
        // descending order; for example {3, 8} and {8, 5} give [8, 5, 3].
        TreeSet<Long> ids = new TreeSet<>();
        MessageSender indexer = getSearchIndexer();
        ids.addAll(indexer.getEntries(chatId, keyword));
        ids.addAll(indexer.searchIds(chatId, keyword));
        ids.addAll(findMessageIdsByMembers(chatId, keyword));
        ids.addAll(findMessageIds(chatId, keyword));
        return ImmutableList.copyOf(ids).reverse();
    }

    /**
     * Cursors of the chat's stored messages whose content holds the keyword.
     */
    @Override
    public Set<Long> findMessageIds(long chatId, String keyword) {
        Set<Long> ids = new HashSet<>();
        // The range 0 to Long.MAX_VALUE with page Integer.MAX_VALUE reads every stored record of
        // the chat, so the cost grows with its size. contains is case-sensitive, and an empty
        // keyword matches every record.
        for (RecallEvent message : getRepository().getRecordsRange(getSelfId(), chatId, 0, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (message.getBody().contains(keyword)) {
                ids.add(message.getTimestamp());
            }
        }
        return ids;
    }

    private Set<Long> findMessageIdsByMembers(long chatId, String keyword) {
        // Finds members whose stored names match, then the ids of their messages in the chat.
        ImmutableSet<Long> memberIds = getMemberStore().searchIds(chatId, keyword);
        return getRepository().findIds(getSelfId(), chatId, memberIds);
    }

    @Override
    public void assignItem(long chatId, String uuid, long sequence) {
        // The record is marked deleted by uuid, the index and receipt at this sequence are
        // updated, and the send tracker is told the uuid changed.
        getRepository().markDeletedByUuid(getSelfId(), chatId, uuid);
        removeMemberIndex(chatId, sequence);
        removeReceipts(chatId, sequence);
        getSendTracker().notifyNameChanged(chatId, uuid);
    }

    public void showNotice(Chat chat) {
        // Vibration content never reaches the notice presenter; other content is shown with the
        // flags true and false.
        if (MessageContent.ContentType.VIBRATION == chat.getContent().getContentType()) {
            handleVibration(chat);
        } else {
            getNoticePresenter().show(chat, true, false);
        }
    }

    private void handleVibration(Chat chat) {
        VibrationEvent content = (VibrationEvent) chat.getContent();
        // Only owner-to-members vibrations reach the handler; other vibration types are dropped
        // silently.
        if (VibrationType.GROUP_OWNER_VIBRATE_MEMBERS == content.getVibrationType()) {
            getVibrationHandler().handleGroupVibrate(chat);
        }
    }

    public void cancelNotice(Chat chat) {
        getNoticePresenter().cancel(chat);
    }

    public void saveContent(long chatId, String uuid, MessageContent content) {
        try {
            long self = getSelfId();
            // Content is encoded to JSON text and stored against the uuid. Any exception is
            // printed and swallowed, so callers get no signal that the save failed.
            String json = MessageTypeDispatcher.encode(content).toString();
            getRepository().setStrings(self, chatId, uuid, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMessageRecord(long chatId, String uuid, long timestamp, long sequence, MessageModel.Status status, Long serverId) {
        // The database and MessageStore receive the same uuid, sequence, timestamp, status and
        // server id.
        getRepository().updateFull(getSelfId(), chatId, uuid, sequence, timestamp, status, serverId);
        getMessageCache().updateMessage(chatId, uuid, status, sequence, timestamp, serverId);
    }

    public void loadBefore(long chatId, long sequence, int count) {
        // A fresh DirectExecutor runs each fetch task, here loading count records before the
        // sequence.
        BackwardFetchTask task = new BackwardFetchTask(getSelfId(), chatId, count, sequence);
        new DirectExecutor().execute(task);
    }

    public void loadAfter(long chatId, long sequence, int count) {
        ForwardFetchTask task = new ForwardFetchTask(getSelfId(), chatId, count, sequence);
        new DirectExecutor().execute(task);
    }

    public void loadByUuid(long chatId, String uuid, int count) {
        UuidFetchTask task = new UuidFetchTask(getSelfId(), chatId, count, uuid);
        new DirectExecutor().execute(task);
    }

    /**
     * Forwards each listener callback to the matching private handler of the enclosing manager.
     */
    private class ChatListener extends ChatListenerAdapter {

        @Override
        public void onGroupEvent(PayloadIndex data) {
            GroupChatManager.this.handleReceivedBatch(data);
        }

        @Override
        public void onStatusChanged(StatusChangedEvent data) {
            GroupChatManager.this.handleStatusChange(data);
        }

        @Override
        public void onFriendEvent(PayloadWrapper data) {
            GroupChatManager.this.handleReceivedMessage(data);
        }

        public void onMessageDeleted(MessageDeletedEvent data) {
            GroupChatManager.this.handleMessageDeleted(data);
        }

    }

    private static class SingletonHolder {

        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final GroupChatManager INSTANCE = new GroupChatManager();

    }

}
