/*
 * Exposes group-chat message storage and server requests through one lazily created instance.
 * Nearly every method forwards its arguments to the GroupChatManager singleton that store()
 * returns, and the same object also serves as the sync store. The read-state updater and
 * SessionEventHub fill BaseSyncHandler's other hooks. The list and search methods first get ids or
 * rows, load each message again by sequence or uuid, and drop those that no longer load. Most then
 * filter by content type, with a text message counted as a link only when it is a URL or domain.
 * The insert methods build request objects around an UploadCallback and hand back the Cancelable
 * from buildRequest.
 */
package app.facade;

import app.messages.store.MessageSyncManager;
import app.cache.longs.BulkLongCache;
import c.h.b.l.chat.Chat;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.model.message.chat.GroupChatEvent;
import app.model.message.chat.GroupChatMessage;
import app.readstate.ChatReadStateUpdater;
import app.settings2.ChatMessageRequest;
import app.settings2.GroupNotificationRequest;
import app.ticket.link.EventRecord;
import app.chat.type.ChatType;
import app.settings2.VibrationRequest;
import app.chat.task.media.GroupChatMediaListTask;
import app.redpacket.state.RedPacketStatus;
import app.session.listener.SessionEventHub;
import app.session.model.ActiveSubscription;
import app.session.model.ManagedSubscription;
import app.session.model.SubscriptionView;
import app.session.model.TypedGroup;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import app.chat.group.GroupChatManager;
import app.chat.group.ChatRoomSession;
import app.ticket.link.TimeRange;
import app.net.task.ResultCallback;
import app.upload2.UploadCallback;
import app.upload.record.FileRecord;
import app.util.collect.Cancelable;
import app.util2.UrlMatcher;
import chat.conversation.ConversationItemInfo;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import im.chat.event.RecallEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class PageFacade extends BaseSyncHandler {

    /**
     * Looked up again on each call rather than cached; in this class it is used only by
     * getRevision.
     */
    private ChatGroupManager getChatGroupManager() {
        return ChatGroupManager.getInstance();
    }

    /**
     * The JVM initializes Holder, and so builds the single instance, the first time this method
     * runs.
     */
    public static PageFacade getInstance() {
        return Holder.INSTANCE;
    }

    private PageFacade() {
    }

    /**
     * The chat background the user set for this group chat (the group-chat room background
     * table); "" when none is set.
     */
    public String getBackground(long roomId) {
        // The user id, not the account id used by getLatestVersion, keys this lookup, and the map
        // is asked for this one room.
        long userId = SettingsStore.getInstance().getUserId();
        return Strings.nullToEmpty(MessageSyncManager.getInstance().getStringMap(userId, Collections.singleton(roomId)).get(roomId));
    }

    public void setBackground(long roomId, String path) {
        // Stores the path for this room under the current user id, the same key getBackground
        // uses.
        MessageSyncManager.getInstance().setOtherValue(SettingsStore.getInstance().getUserId(), roomId, path);
    }


    public long getRevision(long id) {
        // The value comes from ChatGroupManager.getUnreadCount, not from the store() object the
        // other methods use.
        return getChatGroupManager().getUnreadCount(id);
    }

    public long getLatestVersion(long id) {
        // Looked up by account id. A missing sequence becomes -1, so callers must treat -1 as
        // none.
        Optional<Long> optional = store().findSequence(SettingsStore.getInstance().getAccountId(), id);
        if (optional.isPresent()) {
            return optional.get();
        }
        return -1L;
    }


    public Optional<Chat> findPageById(long id) {
        return store().findLatestMessage(id);
    }

    public Optional<Chat> findPageByKey(long id) {
        return store().findLastVisibleMessage(id);
    }

    public Map<Long, Long> getPageCounts(long id, int limit) {
        return store().getLatestReadPositions(id, limit);
    }

    public Optional<Chat> findPageByIds(long id, long otherId) {
        return store().findMessageBySequence(id, otherId);
    }

    public Optional<Chat> findPageByUuid(long id, String uuid) {
        return store().findMessageByUuid(id, uuid);
    }

    public List<Chat> listPagesByType(long id, ImmutableSet<MessageContent.ContentType> types) {
        // Each row is cast to Chat to read its uuid, so every row must be a Chat. Each uuid is
        // then loaded again, and a row with no message behind it is skipped.
        List<? extends ConversationItemInfo> rows = store().listRowsByType(id, types);
        List<Chat> result = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Optional<Chat> optional = findPageByUuid(id, ((Chat) rows.get(i)).getUuid());
            if (optional.isPresent()) {
                // With exactly {TEXT} requested, every loaded message is kept whatever its content
                // type; for example, an image row passes too.
                if (types.size() == 1 && types.contains(MessageContent.ContentType.TEXT)) {
                    result.add(optional.get());
                } else {
                    // Text entries only count when links are requested and the text is a URL.
                    if (optional.get().getContent().getContentType() == MessageContent.ContentType.TEXT) {
                        String text = ((TextMessage) optional.get().getContent()).getText();
                        if (types.contains(MessageContent.ContentType.LINK) && UrlMatcher.isValidUrlOrDomain(text)) {
                            result.add(optional.get());
                        }
                    } else {
                        // Unlike searchPages, non-text messages here are kept without checking
                        // them against types.
                        result.add(optional.get());
                    }
                }
            }
        }
        // The kept messages come back in the reverse of the store's row order.
        Collections.reverse(result);
        return result;
    }

    public List<Chat> searchPages(long id, String query, ImmutableSet<MessageContent.ContentType> types) {
        if (Strings.isNullOrEmpty(query)) {
            return listPagesByType(id, types);
        }
        // Hits keep the order of the returned ids; the filtering follows listPagesByType, except
        // that non-text hits must be of a requested type.
        ImmutableList<Long> ids = store().searchIndexedIds(id, query);
        List<Chat> result = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            // Ids that no longer load are skipped, so the result may be shorter than ids.
            Optional<Chat> optional = findPageByIds(id, ids.get(i));
            if (optional.isPresent()) {
                if (types.size() == 1 && types.contains(MessageContent.ContentType.TEXT)) {
                    result.add(optional.get());
                } else {
                    if (optional.get().getContent().getContentType() == MessageContent.ContentType.TEXT) {
                        String text = ((TextMessage) optional.get().getContent()).getText();
                        if (types.contains(MessageContent.ContentType.LINK) && UrlMatcher.isValidUrlOrDomain(text)) {
                            result.add(optional.get());
                        }
                    } else if (types.contains(optional.get().getContent().getContentType())) {
                        result.add(optional.get());
                    }
                }
            }
        }
        return result;
    }

    public List<Chat> searchPagesFull(long id, String query, ImmutableSet<MessageContent.ContentType> types) {
        if (Strings.isNullOrEmpty(query)) {
            return listPagesByType(id, types);
        }
        // Filters like searchPages, but the ids come from listIdsByKey, the source listRankedPages
        // and fetchIds use. Here they keep their returned order and any duplicates, while
        // listRankedPages removes duplicates and sorts them.
        ImmutableList<Long> ids = store().listIdsByKey(id, query);
        List<Chat> result = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Optional<Chat> optional = findPageByIds(id, ids.get(i));
            if (optional.isPresent()) {
                if (types.size() == 1 && types.contains(MessageContent.ContentType.TEXT)) {
                    result.add(optional.get());
                } else {
                    if (optional.get().getContent().getContentType() == MessageContent.ContentType.TEXT) {
                        String text = ((TextMessage) optional.get().getContent()).getText();
                        if (types.contains(MessageContent.ContentType.LINK) && UrlMatcher.isValidUrlOrDomain(text)) {
                            result.add(optional.get());
                        }
                    } else if (types.contains(optional.get().getContent().getContentType())) {
                        result.add(optional.get());
                    }
                }
            }
        }
        return result;
    }

    public List<Chat> listPagesByFolder(long id, long folderId) {
        // An empty query fetches every page id; pages are then kept only when their sender (the
        // folder id; a group message's sort timestamp holds its sender) matches exactly.
        ImmutableList<Long> ids = store().searchIndexedIds(id, "");
        List<Chat> result = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Optional<Chat> optional = findPageByIds(id, ids.get(i));
            if (optional.isPresent() && optional.get().getSortTimestamp() == folderId) {
                result.add(optional.get());
            }
        }
        return result;
    }

    public final List<RecallEvent> countPagesPerDay(long id, long timestamp, int limit) {
        // A new SimpleDateFormat is made on each call. It formats and parses in the default time
        // zone, so the bounds follow the device's local day.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(new Date(timestamp));
        // Bounds of the local day containing the timestamp; both stay -1 if parsing fails.
        long startDateMillis = -1;
        long endDateMillis = -1;
        try {
            // Formatting then parsing drops the time of day. A timestamp at 15:30 local time
            // yields that day's 00:00, and the end falls at the next day's local 00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(dateString));
            startDateMillis = calendar.getTimeInMillis();
            // Adding a calendar day instead of 86,400,000 ms keeps the end at local midnight
            // across a daylight-saving change, when that day lasts 23 or 25 hours.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            endDateMillis = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The bounds and limit go straight to loadRecords, including the -1 bounds left by a parse
        // failure.
        return store().loadRecords(id, startDateMillis, endDateMillis, limit);
    }


    @Override
    GroupChatManager store() {
        return GroupChatManager.getInstance();
    }

    @Override
    protected ChatReadStateUpdater getReadStateUpdater() {
        // Gives BaseSyncHandler the shared ChatReadStateUpdater as its read-state hook.
        return ChatReadStateUpdater.getInstance();
    }

    public ImmutableList<Chat> listPageRange(long id, long cursor, int offset, int limit) {
        // Cursor, offset and limit pass through unchanged; loadMessagesAround decides which
        // messages form the window.
        return store().loadMessagesAround(id, cursor, offset, limit);
    }

    public void updatePageState(long id, long pageId, int state) {
        store().updateViewMode(id, pageId, state);
    }

    public void updatePageFlags(long id, long pageId, int flags) {
        // Forwards to loadAfter with flags as the last argument and returns nothing.
        // updatePageField does the same with loadByUuid.
        store().loadAfter(id, pageId, flags);
    }

    public void updatePageField(long id, String field, int value) {
        store().loadByUuid(id, field, value);
    }

    public List<Chat> listRankedPages(long id, String query) {
        ImmutableSet<MessageContent.ContentType> types = ImmutableSet.of(MessageContent.ContentType.TEXT);
        // An empty query falls back to listPagesByType with only TEXT, which keeps every loaded
        // row.
        if (Strings.isNullOrEmpty(query)) {
            return listPagesByType(id, types);
        }
        // The group's message search (its texts, cards, senders and stored contents). The TreeSet
        // drops duplicate ids and sorts them ascending, and the reverse puts the highest id first.
        // For example, [5, 9, 5, 2] becomes [9, 5, 2].
        TreeSet<Long> treeSet = new TreeSet<>();
        treeSet.addAll(store().listIdsByKey(id, query));
        ImmutableList<Long> ids = ImmutableList.copyOf(treeSet).reverse();
        List<Chat> result = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Optional<Chat> optional = findPageByIds(id, ids.get(i));
            // No type filtering here: every id that still loads is kept, highest id first.
            if (optional.isPresent()) {
                result.add(optional.get());
            }
        }
        return result;
    }

    public int countPages() {
        // Takes no group id; the count comes from getTotalUnreadCount on the store.
        return store().getTotalUnreadCount();
    }

    public boolean hasPage(long id) {
        return store().hasItem(id);
    }

    public void removeGroup(long id) {
        store().onRemoved(id);
    }

    public void flushItem(long id) {
        store().deleteGroupMessages(id);
    }

    public void renamePage(long id, String name, long folderId) {
        store().assignItem(id, name, folderId);
    }

    public void setPageKey(long id, String key) {
        store().markMessageViewed(id, key);
    }

    public void savePage(Chat page) {
        store().showNotice(page);
    }

    /**
     * Collects the group's message (its sequence and uuid) on the server.
     */
    public Cancelable insertPage(UploadCallback seq, long id, long folderId, String name) {
        // Wraps the group id, GROUP_CHAT, folderId and name in an EventRecord. The returned
        // Cancelable lets the caller stop the request.
        return new ChatMessageRequest(seq, new EventRecord(id, ChatType.GROUP_CHAT, folderId, name)).buildRequest();
    }

    public void saveAttachment(GroupChatMessage message) {
        store().submitUnmarkRequest(message);
    }

    public void saveReminder(GroupChatEvent event) {
        store().submitMarkRequest(event);
    }

    public Cancelable insertHint(UploadCallback seq, SubscriptionView hint) {
        // insertHint, insertCheck and insertFile each build the same GroupNotificationRequest,
        // from a SubscriptionView, a ManagedSubscription or an ActiveSubscription.
        return new GroupNotificationRequest(seq, hint).buildRequest();
    }

    public Cancelable insertCheck(UploadCallback seq, ManagedSubscription check) {
        return new GroupNotificationRequest(seq, check).buildRequest();
    }

    public Cancelable insertNote(UploadCallback seq, TimeRange note) {
        return new GroupChatMediaListTask(seq, note).buildRequest();
    }

    public void clearHistory(long id) {
        store().clearGroupHistory(id);
    }

    public void updateAlarm(long id, Optional<Long> value) {
        store().syncGroup(id, value);
    }

    public void updatePageRef(long id, String refName, long refValue) {
        store().joinGroup(id, refName, refValue);
    }

    public Cancelable insertSchedule(UploadCallback seq, TypedGroup schedule) {
        return new VibrationRequest(seq, schedule).buildRequest();
    }

    public void updatePageLink(long id, String linkKey, long linkValue) {
        store().kickMember(id, linkKey, linkValue);
    }

    public Cancelable insertShare(UploadCallback seq, FileRecord share) {
        // Unlike the other insert methods, the store builds this request rather than it being
        // constructed here.
        return store().buildSettingRequest(seq, share);
    }

    public void setPageSync(long id, ResultCallback sync) {
        store().updateSetting(id, sync);
    }

    public Cancelable insertFile(UploadCallback seq, ActiveSubscription file) {
        return new GroupNotificationRequest(seq, file).buildRequest();
    }

    public void movePage(long id, String srcKey, long dstId, long position) {
        // markRead runs first, then insertNotice with the same srcKey, both on the store.
        store().markRead(id, srcKey);
        store().insertNotice(id, srcKey, dstId, position);
    }

    public void updatePageColor(long id, String key, long color, long flags) {
        store().markReadWithTip(id, key, color, flags);
    }

    public void updatePageOrder(long id, long order, String key) {
        store().markReadUpTo(id, order, key);
    }

    public boolean isPageLocked(long id, String key) {
        // Returns the boolean from deleteMessageByUuid unchanged.
        return store().deleteMessageByUuid(id, key);
    }

    public void attachData(long id, String key, RedPacketStatus status) {
        store().onRedPacketStatusChanged(id, key, status);
    }

    public void updatePageMeta(long id, String metaKey, long metaLow, long metaHigh) {
        store().markReadWithNotice(id, metaKey, metaLow, metaHigh);
    }

    @Override
    ChatRoomSession getSyncStore() {
        // Hands BaseSyncHandler the same GroupChatManager that store() returns.
        return store();
    }

    public void trashPage(Chat page) {
        store().cancelNotice(page);
    }

    @Override
    BulkLongCache getSyncClient() {
        // The sync client is the SessionEventHub singleton, typed here as BulkLongCache.
        return SessionEventHub.getInstance();
    }

    public ImmutableList<Long> fetchIds(long id, String key) {
        // Returns the raw listIdsByKey result: nothing is reloaded or filtered, and duplicates and
        // order stay as the store gives them.
        return store().listIdsByKey(id, key);
    }

    public void restorePage(Chat page) {
        store().updateMessage(page);
    }

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads this class.
     */
    private static class Holder {
        private static final PageFacade INSTANCE = new PageFacade();
    }
}
