/*
 * Serves as the singleton handler for private-chat messages. Most operations are routed to the
 * PrivateChatManager singleton returned by store(), which is also handed to BaseSyncHandler as its
 * sync store. Chat backgrounds are kept in ItemSyncManager, keyed by the current user id. Several
 * server requests are built directly from request objects via buildRequest. The day-based list
 * methods reduce an epoch-millisecond value to the start of its calendar day by formatting and
 * reparsing it as yyyy-MM-dd in the default time zone, then query the manager between the computed
 * bounds. Type filtering combines the manager's rows with per-message lookups and URL checks on
 * text.
 */
package app.facade;

import app.messages.store.ItemSyncManager;
import app.cache.longs.BulkLongCache;
import im.chat.event.StateChangeEvent;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.session.SessionBase;
import app.message.model.MessageContent.ContentType;
import app.message.model.TextMessage;
import app.redpacket.state.RedPacketStatus;
import app.util2.UrlMatcher;
import app.settings2.PrivateNotificationRequest;
import app.settings2.ChatMessageRequest;
import app.ticket.link.EventRecord;
import app.chat.type.ChatType;
import app.chat.task.media.PrivateChatMediaListTask;
import app.sync.task.group.GroupRemoveTask;
import app.model.message.media.ExpiringMessage;
import app.model.message.media.call.CallPacketBase;
import app.model.message.media.call.CallPacketFull;
import app.model.message.media.call.CallPacketSimple;
import app.model.message.chat.PrivateChatMessage;
import app.session.model.ActivePolicy;
import app.session.model.PolicyView;
import app.session.model.ReadablePolicy;
import app.ticket.link.TimeRange;
import app.model.type.InputType;
import app.upload2.UploadCallback;
import app.upload.record.FileRecord;
import app.chat.group.ChatRoomSession;
import app.chat.group.PrivateChatManager;
import app.session.listener.ActionEventHub;
import app.readstate.NotificationReadStateUpdater;
import app.state.SettingsStore;
import app.util.collect.Cancelable;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class MessageRepository extends BaseSyncHandler {

    private static class Holder {
        private static final MessageRepository INSTANCE = new MessageRepository();
    }

    public static MessageRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The chat background the user set for this private chat (the private-chat room background
     * table); "" when none is set.
     */
    public String getBackground(long roomId) {
        // getStringMap is queried for this single room. A room with no entry yields null from the
        // map, and nullToEmpty turns that null into an empty string.
        long userId = SettingsStore.getInstance().getUserId();
        return Strings.nullToEmpty(ItemSyncManager.getInstance().getStringMap(userId, Collections.singleton(roomId)).get(roomId));
    }

    public void setBackground(long roomId, String path) {
        // This write uses the same user id and room id pair that getBackground reads.
        ItemSyncManager.getInstance().setOtherValue(SettingsStore.getInstance().getUserId(), roomId, path);
    }

    private MessageRepository(){
    }

    /**
     * Each store() call returns the manager singleton; getSyncStore below returns the same object.
     */
    @Override
    PrivateChatManager store(){
        return PrivateChatManager.getInstance();
    }

    public void insertMessage(PrivateConversation message) {
        store().saveAndIndexMessage(message);
    }

    public void upsertMessage(PrivateConversation message) {
        store().updateTimestamps(message);
    }

    public final List<StateChangeEvent> listRecent(long chatId) {
        return store().getMessagesSince(chatId);
    }

    public long getLastId(long chatId) {
        return store().getLongValue(chatId);
    }

    /**
     * The result is -1 when the manager holds no sequence for the current user and this chat.
     */
    public long findLatestId(long chatId) {
        PrivateChatManager messageStore = store();
        SettingsStore settings          = SettingsStore.getInstance();
        Optional<Long> lastIdOpt        = messageStore.findMessageSequence(settings.getUserId(), chatId);
        return lastIdOpt.isPresent() ?  lastIdOpt.get() : -1L;
    }

    public List<StateChangeEvent> listLimited(long chatId, int maxRecords) {
        // getUserId is inherited from BaseSyncHandler, since this class defines none of its own.
        long userId              = getUserId();
        PrivateChatManager store = store();
        return store.listMessages(userId, chatId, maxRecords);
    }

    public Optional<PrivateConversation> findById(long chatId) {
        return store().findConversationById(chatId);
    }

    public Optional<PrivateConversation> findByUuid(String messageId) {
        return store().getProfile(messageId);
    }

    // 按内容类型筛选消息，结果倒序返回
    public List<PrivateConversation> filterByTypes(long chatId, ImmutableSet<ContentType> typeSet) {
        // Each fetched item is cast to PrivateConversation and re-read by UUID; items whose lookup
        // comes back empty are dropped. Outside the TEXT-only case, non-text messages are kept
        // without checking typeSet, so the type filtering rests on listRowsByType.
        PrivateChatManager messageStore = store();
        List<? extends ConversationItemInfo> messages = messageStore.listRowsByType(chatId, typeSet);

        List<PrivateConversation> filtedMessages = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++){
            // The cast assumes listRowsByType returns PrivateConversation rows; any other
            // ConversationItemInfo type would throw ClassCastException.
            String messageUuid = ((PrivateConversation) messages.get(i)).getUuid();
            Optional<PrivateConversation> messageOpt = findByUuid(messageUuid);
            if (messageOpt.isPresent()) {
                if (typeSet.size() == 1 && typeSet.contains(ContentType.TEXT)) {         // 需要返回所有文本类型的消息
                    filtedMessages.add(messageOpt.get());
                } else {
                    PrivateConversation message = messageOpt.get();
                    if(message.getContent().getContentType() == ContentType.TEXT ) {     // 文本消息仅在需要link类型且内容为链接时返回
                        // This cast relies on TEXT content always being a TextMessage.
                        String messageText = ((TextMessage) (messageOpt.get().getContent())).getText();
                        if(typeSet.contains(ContentType.LINK) && UrlMatcher.isValidUrlOrDomain(messageText)) {
                            filtedMessages.add(messageOpt.get());
                        }
                    } else {                                                             // 需要返回除了文本类型外的其它消息
                        filtedMessages.add(messageOpt.get());
                    }
                }
            }
        }

        // The reversal flips the manager's order, so rows A, B, C come back as C, B, A.
        // searchByText does not reverse its results.
        Collections.reverse(filtedMessages);
        return filtedMessages;
    }

    /**
     * A null or empty keyword falls back to filterByTypes, which returns its list reversed.
     * Keyword matches keep the order that listIdsByKey returns.
     */
    public List<PrivateConversation> searchByText(long chatId, String keyword, ImmutableSet<ContentType> typeSet) {
        if(Strings.isNullOrEmpty(keyword)) {
            return filterByTypes(chatId, typeSet);
        }

        PrivateChatManager messageStore = store();
        ImmutableList<Long> messageIds = messageStore.listIdsByKey(chatId, keyword);

        List<PrivateConversation> filtedMessages = new ArrayList<>();
        for (int i = 0; i < messageIds.size(); i++){
            long messageId = messageIds.get(i);
            // Each id is looked up within this chat, and any id with no message behind it is
            // skipped.
            Optional<PrivateConversation> messageOpt = store().getMessageAt(chatId,messageId);
            if (messageOpt.isPresent()) {
                if (typeSet.size() == 1 && typeSet.contains(ContentType.TEXT)) {         // 需要返回所有文本类型的消息
                    filtedMessages.add(messageOpt.get());
                } else {
                    // Example with typeSet {LINK, X}: a text message that UrlMatcher accepts is
                    // kept, other text is dropped, a message of type X is kept, and any other type
                    // is dropped. Unlike filterByTypes, non-text types are checked against typeSet
                    // here.
                    PrivateConversation message = messageOpt.get();
                    if(message.getContent().getContentType() == ContentType.TEXT ) {     // 文本消息仅在需要link类型且内容为链接时返回
                        String  messageText = ((TextMessage) (messageOpt.get().getContent())).getText();
                        if(typeSet.contains(ContentType.LINK) && UrlMatcher.isValidUrlOrDomain(messageText)) {
                            filtedMessages.add(messageOpt.get());
                        }
                    } else if (typeSet.contains(message.getContent().getContentType())) { // 其它消息仅在其类型被请求时返回
                        filtedMessages.add(messageOpt.get());
                    }
                }
            }
        }

        return filtedMessages;
    }

    @Override
    ChatRoomSession getSyncStore() {
        return store();
    }

    @Override
    protected NotificationReadStateUpdater getReadStateUpdater() {
        return NotificationReadStateUpdater.getInstance();
    }

    @Override
    BulkLongCache getSyncClient() {
        return ActionEventHub.getInstance();
    }

    public void saveBatch(PrivateChatMessage payload) {
        store().saveAttachment(payload);
    }

    public void markRead(long messageId, long chatId, int userCount) {
        // The three values go to submitReadTask in the same order they were received.
        store().submitReadTask(messageId, chatId, userCount);
    }

    public void markSent(long originId, String messageId, int userCount) {
        // The argument order changes here: submitSyncTask takes messageId, then userCount, then
        // originId.
        store().submitSyncTask(messageId, userCount, originId);
    }

    public int getMessageCount() {
        return store().getUnreadCount();
    }

    public boolean hasMessages(long chatId) {
        // This returns the manager's isRevokeAllowed result for the chat.
        return store().isRevokeAllowed(chatId);
    }

    public boolean hasUnreadMessages(long chatId) {
        // This is true only when countItems is above zero; a count of zero or less gives false.
        return store().countItems(chatId) > 0;
    }

    public boolean isPinned(long chatId) {
        return store().isPinned(chatId);
    }

    public boolean isNotificationEnabled(long chatId) {
        return store().isNotificationEnabled(chatId);
    }

    public void deleteById(long chatId) {
        store().resetConversation(chatId);
    }

    public void clearHistory(long chatId) {
        store().postUserEvent(chatId);
    }

    public void updateStatus(long chatId, String messageId, long value) {
        // This forwards to deleteMessageOf as messageId, value, chatId, in that order.
        store().deleteMessageOf(messageId, value, chatId);
    }

    public void updateText(long messageId, String messageText) {
        store().clearMessageFor(messageId, messageText);
    }

    public void saveMessage(PrivateConversation message) {
        store().handleSomeRequest(message);
    }

    public final List<StateChangeEvent> listForDay(long chatId, long dateNum, int maxPageSize) {
        PrivateChatManager manager   = store();
        // A new SimpleDateFormat is made on each call because that class is not thread-safe and
        // must not be shared.
        DateFormat dateFormat        = new SimpleDateFormat("yyyy-MM-dd");
        String strDate               = dateFormat.format(new Date(dateNum));

        long startTime  = -1L;
        long endTime    = -1L;

        try {
            // The format-then-parse round trip drops the time of day in the default zone, and
            // endTime adds 86,400,000 ms. Example: a dateNum at 15:30 gives startTime at 00:00
            // that day and endTime at 00:00 the next day. If parsing fails, both bounds stay at
            // -1.
            Date date = dateFormat.parse(strDate);
            startTime = date.getTime();
            endTime   = startTime + 86400000L;
        } catch ( ParseException e) {
            e.printStackTrace();
        }

        return manager.listRecentMessages(chatId, startTime, endTime, maxPageSize);
    }

    public final List<StateChangeEvent> listFromDay(long chatId, long dateNum, int maxPageSize) {
        PrivateChatManager manager   = store();
        DateFormat dateFormat        = new SimpleDateFormat("yyyy-MM-dd");
        String strDate               = dateFormat.format(new Date(dateNum));

        // The upper bound is the current time, and the lower bound is midnight of dateNum's day.
        // Note that listOlderMessages receives the day start first and the current time second. If
        // parsing fails, both values become -1.
        long startTime  = System.currentTimeMillis();
        long endTime    = -1L;

        try {
            Date date = dateFormat.parse(strDate);
            endTime   = date.getTime();
        } catch ( ParseException e) {
            e.printStackTrace();
            startTime = -1L;
        }

        return manager.listOlderMessages(chatId, endTime, startTime, maxPageSize);
    }

    public final List<StateChangeEvent> listRecentDays(long chatId, long dateNum, int dayCount) {
        PrivateChatManager store     = store();
        DateFormat dateFormat        = new SimpleDateFormat("yyyy-MM-dd");
        // The upper bound is now, and the lower bound is the later of dateNum and today's midnight
        // minus dayCount days. Example: with dayCount 7, a dateNum 30 days back is clamped to 7
        // days before today's midnight, while a dateNum 2 days back is used as it is.
        long endTime                 = System.currentTimeMillis();
        String strDate               = dateFormat.format(new Date(endTime));

        long startTime               = -1L;

        try {
            Date date      = dateFormat.parse(strDate);
            long todayTime = date.getTime();
            long time      = dateNum;
            // Multiplying by 1000L promotes dayCount to long, so large day counts cannot overflow
            // int. If parsing fails, startTime stays -1 and endTime is set to -1.
            long limitTime = todayTime - dayCount * 1000L * 60 * 60 * 24;
            startTime      = time > limitTime ? time : limitTime;
        } catch ( ParseException e) {
            e.printStackTrace();
            endTime = -1L;
        }

        return store.listMessagesInRange(chatId, startTime, endTime);
    }

    public final List<StateChangeEvent> listRange(long chatId, long dateNum, int dayCount) {
        PrivateChatManager manager = store();
        // dateNum and dayCount go straight to listMessagesOfType; unlike the neighbouring methods,
        // no day arithmetic is done here.
        return manager.listMessagesOfType(chatId, dateNum, dayCount);
    }

    public ImmutableList<PrivateConversation> listPage(long chatId, long lastMessageId, int direction, int maxRecords) {
        PrivateChatManager store              = store();
        return store.loadMessagesWithAvatars(chatId, lastMessageId, direction, maxRecords);
    }

    public final List<StateChangeEvent> listSinceDay(long chatId, long dateNum) {
        PrivateChatManager manager = store();
        DateFormat dateFormat      = new SimpleDateFormat("yyyy-MM-dd");
        long endTime               = System.currentTimeMillis();
        // The bounds are midnight of dateNum's day and the current time. If parsing fails, both
        // become -1.
        String strDate             = dateFormat.format(new Date(dateNum));

        long startTime = -1L;

        try {
            Date date = dateFormat.parse(strDate);
            startTime = date.getTime();

        } catch ( ParseException e) {
            e.printStackTrace();
            endTime = -1L;
        }

        return manager.listMessagesBetween(chatId, startTime, endTime);
    }

    /**
     * Collects the chat's message (its sequence and uuid) on the server.
     */
    public app.util.collect.Cancelable createSyncTask(UploadCallback callback, long chatId, long messageId, String messageType) {
        // The EventRecord bundles the chat id, the PRIVATE_CHAT type, the message id and the
        // message type for ChatMessageRequest; buildRequest returns the Cancelable.
        return new ChatMessageRequest(callback, new EventRecord(chatId, ChatType.PRIVATE_CHAT, messageId, messageType)).buildRequest();
    }

    public Cancelable createUploadTask(UploadCallback callback, PolicyView dob){
        PrivateChatManager manager = store();
        return manager.createFetchTask(callback, dob);
    }

    public Cancelable createDownloadTask(UploadCallback callback, ReadablePolicy dob){
        PrivateChatManager manager = store();
        return manager.createLoadTask(callback, dob);
    }

    public Cancelable createQueryTask(UploadCallback callback, TimeRange dob){
        // This task is built directly, not through the manager as createUploadTask and
        // createDownloadTask are.
        PrivateChatMediaListTask task = new PrivateChatMediaListTask(callback, dob);
        return task.buildRequest();
    }

    public void scheduleUpdate(long duration, Optional<Long> authId) {
        // The ExpiringMessage for the current user is wrapped in a GroupRemoveTask and sent
        // through SessionBase. Nothing is returned, so this send cannot be cancelled by the
        // caller.
        ExpiringMessage message = new ExpiringMessage(getUserId(), duration, authId);
        GroupRemoveTask data = new GroupRemoveTask(message);
        SessionBase.getInstance().sendMessage(data);
    }

    public void postAckEvent(CallPacketFull e) {
        store().postAckEvent(e);
    }

    public void postCallEvent(CallPacketFull e) {
        store().postCallEvent(e);
    }

    public void postAlertEvent(CallPacketFull e) {
        store().postAlertEvent(e);
    }

    public void postFriendEvent(CallPacketSimple e) {
        store().postFriendEvent(e);
    }

    public void postMemberEvent(CallPacketBase e) {
        store().postMemberEvent(e);
    }

    public void sendStartRequest(CallPacketBase e) {
        store().postStartEvent(e);
    }

    public void postMuteEvent(CallPacketFull e) {
        store().postMuteEvent(e);
    }

    public void sendForwardMessage(long chatId, String payload, long originId){
        store().sendForwardMessage(chatId, payload, originId);
    }

    public Cancelable createRemoteTask(UploadCallback callback, FileRecord fileMessage) {
        return store().createSessionTask(callback, fileMessage);
    }

    public void sendRevokeMessage(long chatId, InputType revokeInfo) {
        store().sendRevokeMessage(chatId, revokeInfo);
    }

    public Cancelable createFetchTask(UploadCallback callback, ActivePolicy dob){
        return new PrivateNotificationRequest(callback, dob).buildRequest();
    }

    public void replaceText(long originId, String messageId, long payload) {
        PrivateChatManager manager = store();
        // The order matters here: clearMessagesOf runs on the message id before repostMessage is
        // called with originId, messageId and payload.
        manager.clearMessagesOf(messageId);
        manager.repostMessage(originId,messageId,payload);
    }

    public ImmutableList<Long> fetchIds(long chatId, String key) {
        return store().listIdsByKey(chatId, key);
    }

    public void markListened(long chatId, String payload, long originId) {
        store().sendTextMessage(chatId, payload, originId);
    }

    public void clearText(long chatId, long originId){
        store().markConversationRead(chatId, originId);
    }

    public boolean hasEntry(long originId, String messageId) {
        // This returns the boolean result of updateRemark.
        return store().updateRemark(originId, messageId);
    }

    public void saveAttachment(String originId, RedPacketStatus packetType){
        // originId is a String here, unlike the long ids used elsewhere in this class.
        store().updateRedPacketState(originId, packetType);
    }

    public void updateRecord(long originId, String messageId, long payload) {
        store().forwardTextMessage(originId, messageId, payload);
    }
}
