/*
 * Singleton facade over the group member data of conversations. Local reads and writes go to
 * ConversationCache, nearly always with getDuration() as the leading argument. Display names come
 * from ConversationNameCache and the app.chat.list2 ConversationCache, user entities from
 * ContentStore, and mute flags from MessageSyncManager. The request builders wrap an
 * UploadCallback and their parameters in a handler object and return its Cancelable, while
 * updateActiveTime reports an ActiveStatus through reportEvent. Several methods chain: fetchIdList
 * feeds loadSorted, loadItems, loadEntries and buildSettings, and buildNameMap feeds searchIds.
 */
package app.sync;

import app.cache.chat.ConversationCache;
import app.chat.status.ActiveStatus;
import app.data.ConversationNameCache;
import app.data.IdListCache;
import app.messages.store.MessageSyncManager;
import app.cache.base2.LoggerSupport;
import app.activity.handler.GroupActivityStatusHandler;
import app.activity.handler.LikeHandler;
import app.activity.handler.MemberActivityStatusHandler;
import app.activity.handler.MemberGroupActivityDetailHandler;
import app.activity.handler.MemberGroupActivityStatusHandler;
import app.activity.handler.MemberBindQuery;
import app.group.action.AddAdmin;
import app.group.action.AddGroupMember;
import app.group.action.GetGroupFollowers;
import app.group.action.GetGroupTopic;
import app.group.action.GiftInfo;
import app.group.action.GroupMemberList;
import app.group.action.GroupQrCodeSwitch;
import app.group.action.GroupSirInfo;
import app.group.action.RemoveAdmin;
import app.group.duration.Duration;
import app.group.detail.FlagProvider;
import app.im.rtc.RmslRequest;
import app.member.mapper.ConversationMapper;
import app.member.mapper.ItemListFactory;
import app.member.mapper.ItemModelFactory;
import app.member.mapper.JoinInfoMapper;
import app.member.mapper.MemberListMapper;
import app.model.bonus.BonusAction;
import app.model.bonus.BonusDuration;
import app.model.bonus.BonusMetric;
import app.order.model.ItemList;
import app.order.model.MediaItem;
import app.privacy.NamedEntity;
import app.privacy.NamedItem;
import app.response.model.ResultRecord;
import app.settings.timing.Revision;
import app.sync.state2.ChangeSync;
import app.upload2.UploadCallback;
import app.user.option.HeaderInfo;
import app.user.option.RmkRecord;
import app.user.option.IdListEntry;
import app.user.option.RidUidSource;
import app.user.option.OptionalRef;
import app.user.option.UserGroup;
import app.user.option.IdHolder;
import app.user.option.ProfileEntry;
import app.user.option.FriendTargetRecord;
import app.session.record.Event;
import app.session.record.Sample;
import app.session.record.DynamicRidUidSource;
import app.session.record.Session;
import app.session.record.Grant;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.UrlUtils;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import group.roster.GroupMember;
import group.roster.TypedMember;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupMemberStore extends LoggerSupport {

  /**
   * These accessors resolve the singletons on each call rather than caching them in fields.
   */
  private ItemModelFactory getPresenceStore() {
        return ItemModelFactory.getInstance();
    }

    private MessageSyncManager getChangeStore() {
        return MessageSyncManager.getInstance();
    }

    public static GroupMemberStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GroupMemberStore instance = new GroupMemberStore();
    }

    /**
     * Hands the whole list to saveItemList for the conversation; compare saveList, which calls
     * saveItems instead.
     */
    public void replaceEntries(long conversationId, List<app.model.conversation.GroupMember> member) {
        getStore().saveItemList(getDuration(), conversationId, member);
    }

    /**
     * Shared by enableFlag and disableFlag, which differ only in the boolean passed on to
     * updateStatus.
     */
    private void setFlag(long conversationId, long messageId, boolean version) {
        getStore().updateStatus(getDuration(), conversationId, messageId, version);
    }

    public Set<Long> getIdsFor(long conversationId) {
        return getStore().getMemberIds(getDuration(), conversationId);
    }

    public void markDone(long conversationId, long conversationId2) {
        getStore().updateCounts(getDuration(), conversationId, conversationId2);
    }

    public long getValue(long conversationId, long conversationId2) {
        return getStore().getMessageTime(getDuration(), conversationId, conversationId2);
    }

    public void setValue(long conversationId, long conversationId2, Long timestamp) {
        getStore().updateMessageFlag(getDuration(), conversationId, conversationId2, timestamp);
    }

    /**
     * Looks the name up in the app.chat.list2 ConversationCache, not the imported one, passing
     * chatId before conversationId.
     */
    public String getMemberName (long conversationId, long chatId) {
        return app.chat.list2.ConversationCache.getInstance().getEntityWithName(chatId, conversationId).getName();
    }

    /**
     * Member ids come from ConversationCache.getMemberIdList, and ItemListFactory turns them into
     * Revision items for the chat.
     */
    public ImmutableList<Revision> loadAdapters (long chatId) {
        return ItemListFactory.createItems(chatId, ConversationCache.getInstance().getMemberIdList(getDuration(), chatId));
    }

    /**
     * The loop runs once when a name is given and not at all when it is absent. A name is saved
     * when it differs from the stored one, or when none is stored and the name is non-empty. For
     * example, stored "Ann" with new "Ann" saves nothing, stored "Ann" with new "Bea" saves "Bea",
     * and nothing stored with new "" saves nothing.
     */
    public void updateName (long chatId, long userId, Optional<String> optional) {
        for (String name : optional.asSet()) {
            Optional<String> existing = findName(chatId, userId);
            if (existing.isPresent() && !existing.get().equals(name)) {
                getStore().saveMessageText(getDuration(), chatId, userId, name);
            } else if (!existing.isPresent() && !Strings.isNullOrEmpty(name)) {
                getStore().saveMessageText(getDuration(), chatId, userId, name);
            }
        }
    }

    /**
     * Case-insensitive substring match over every member name of the conversation. For example,
     * names {1: "Alice", 2: "Bob"} and query "B" lower to "alice", "bob" and "b", giving {2}. An
     * empty query matches every id.
     */
    public ImmutableSet<Long> searchIds (long longValue, String string) {
        Map<Long, String> map = buildNameMap(longValue);
        ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            if (entry.getValue().toLowerCase().contains(string.toLowerCase())) {
                builder.add(entry.getKey());
            }
        }
        return builder.build();
    }

    /**
     * Sorts by nickname using String's natural order, which is case-sensitive, so "Zed" comes
     * before "amy"; Ordering.natural() throws on a null nickname.
     */
    public ImmutableList<TypedMember> loadSorted (long chatId) {
        ImmutableList<TypedMember> members = MemberListMapper.toMemberModels(chatId, fetchIdList(chatId));
        return Ordering.natural().onResultOf(TypedMember::getNickname).immutableSortedCopy(members);
    }

    /**
     * Reads the stored per-conversation name from ConversationNameCache; updateName relies on this
     * result to decide whether to write.
     */
    public Optional<String> findName (long chatId, long userId) {
        return getLookupStore().findName(chatId, userId);
    }

    /**
     * Unlike most reads here, this one does not pass getDuration().
     */
    public Set<Long> getActiveIds (long conversationId) {
        return getStore().getMemberIdSet(conversationId);
    }

    /**
     * Makes one getMemberName lookup per id. The ids come from a set, so no key repeats and
     * ImmutableMap.Builder, which rejects duplicate keys, does not throw.
     */
    private ImmutableMap<Long, String> buildNameMap (long longValue) {
        ImmutableMap.Builder<Long, String> builder = new ImmutableMap.Builder<>();
        Set<Long> ids = getIdSet(longValue);
        for (long id : ids) {
            builder.put(id, getMemberName(longValue, id));
        }
        return builder.build();
    }

    private Set<Long> getIdSet (long longValue) {
        return getStore().listIdSet(getDuration(), longValue);
    }

    public ImmutableList<Long> fetchIdList (long conversationId) {
        return getStore().listIds(getDuration(), conversationId);
    }

    protected ConversationCache getStore () {
        return ConversationCache.getInstance();
    }

    private ConversationNameCache getLookupStore () {
        return ConversationNameCache.getInstance();
    }

    protected ContentStore getUserStore () {
        return ContentStore.getInstance();
    }

    public boolean hasEntry (long conversationId, long conversationId2) {
        return getStore().hasFlag(getDuration(), conversationId, conversationId2);
    }

    /**
     * True while the stored time for the pair has not passed. With a stored value of 1000, a
     * server time of 900 or 1000 gives true and 1001 gives false.
     */
    public boolean isRecent (long conversationId, long conversationId2) {
        return UrlUtils.currentServerTime() <= getValue(conversationId, conversationId2);
    }

    /**
     * Compares the value ChatGroupManager.getSeq returns for the conversation with userId.
     */
    public boolean isOwner (long conversationId, long userId) {
        long ownerId = ChatGroupManager.getInstance().getSeq(conversationId);
        return ownerId == userId;
    }

    /**
     * An empty set returns without calling the store; removeAll, by contrast, passes any set
     * straight to deleteItems.
     */
    public void updateSet(Set<Long> entID) {
        if (!entID.isEmpty()) {
            getStore().unlinkItems(getDuration(), entID);
        }
    }

    public void removeAll(Set<Long> userIds) {
        getStore().deleteItems(getDuration(), userIds);
    }

    public List<GroupMember> loadMembers (long chatId) {
        return ConversationMapper.toModels(chatId, getStore().getMessages(getDuration(), chatId));
    }

    /**
     * Makes one ContentStore lookup per id, keeping the order of fetchIdList, and adds entries
     * exactly as returned.
     */
    public List<NamedEntity> loadItems (long chatId) {
        List<Long> ids = fetchIdList(chatId);
        List<NamedEntity> items = new ArrayList<>();
        for (long id : ids) {
            items.add(getUserStore().getMessage(id));
        }
        return items;
    }

    /**
     * Ids come from IdListCache rather than ConversationCache, and each entity is fetched by the
     * conversation-and-id pair. ImmutableList.copyOf rejects nulls, so every lookup must return an
     * entity.
     */
    public ImmutableList<NamedEntity> loadUsers (long conversationId) {
        ImmutableList<Long> ids = IdListCache.getInstance().getIds(conversationId);
        List<NamedEntity> members = new ArrayList<>();
        for (long id : ids) {
            members.add(getUserStore().getMessageByPair(conversationId, id));
        }
        return ImmutableList.copyOf(members);
    }

    /**
     * Order follows the values of the map that getBotEntries returns, not necessarily the id list.
     */
    public ImmutableList<ItemList> loadEntries (long conversationId) {
        ImmutableList<Long> ids = fetchIdList(conversationId);
        return ImmutableList.copyOf(app.chat.list2.ConversationCache.getInstance().getBotEntries(ids).values());
    }

    public void enableFlag(long userId, long conversationId) {
        setFlag(userId, conversationId, true);
    }

    /**
     * Package-private; builds MediaItem models for the conversation's member ids through
     * ItemModelFactory.
     */
    ImmutableSet<MediaItem> buildSettings(long conversationId) {
        return getPresenceStore().toModels(conversationId, fetchIdList(conversationId));
    }

    public void disableFlag(long userId, long conversationId) {
        setFlag(userId, conversationId, false);
    }

    public Map<Long, app.model.group.GroupMember> fetchByIds(long conversationId, Set<Long> ids) {
        return getStore().getMessagesById(getDuration(), conversationId, ids);
    }

    public void saveEntry(long conversationId, app.model.conversation.GroupMember value) {
        getStore().saveMessage(getDuration(), conversationId, value);
    }

    /**
     * Starts from ContentStore's entities and, for each id that also has a conversation-specific
     * name, swaps in a NamedItem with that name plus the original id and about text. Names with no
     * matching entity are ignored. The map from getMessages is modified in place, so it must be
     * mutable. For example, entity 7 "Sam" with local name "Sammy" comes back as "Sammy".
     */
    public ImmutableMap<Long, NamedEntity> loadObjects(long conversationId, ImmutableSet<Long> ids) {
        Map<Long, NamedEntity> items = getUserStore().getMessages(ids);
        ConversationNameCache settings = getLookupStore();
        Map<Long, String> names = settings.getNames(conversationId, ids);
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            NamedEntity base = items.get(entry.getKey());
            if (base != null) {
                items.put(entry.getKey(), new NamedItem(base.getId(), entry.getValue(), base.getAbout()));
            }
        }
        return ImmutableMap.copyOf(items);
    }

    public ImmutableList<Long> fetchIds(long conversationId) {
        return getStore().getMessageIds(getDuration(), conversationId);
    }

    public void setIds(long conversationId, ImmutableSet<Long> ids) {
        getStore().mergeMembers(getDuration(), conversationId, ids);
    }

    /**
     * Like the other request builders, this constructs a handler around the callback and a
     * parameter record and returns the Cancelable from createRequest; nothing is stored locally.
     */
    public Cancelable buildAddRequest(UploadCallback callback, long appId, BonusMetric category, Duration duration, int arg4, Long orderId) {
        return new MemberGroupActivityStatusHandler(callback, new Event(appId, category, duration, arg4, orderId)).createRequest();
    }

    public Cancelable buildRangeRequest(UploadCallback callback, long startId, long endId) {
        return new GiftInfo(callback, new RidUidSource(startId, endId)).createRequest();
    }

    public Cancelable buildUpdateRequest(UploadCallback callback, long messageId, long conversationId, Duration duration) {
        return new MemberGroupActivityDetailHandler(callback, new Sample(messageId, conversationId, duration)).createRequest();
    }

    /**
     * Issues a GroupMemberList request only when hasRecord is false for the conversation;
     * otherwise it returns the shared no-op handle without making any request.
     */
    public Cancelable buildRemoveRequest(UploadCallback callback, long conversationId) {
        if (!hasRecord(conversationId)) {
            return new GroupMemberList(callback, new IdHolder(conversationId)).createMemberListRequest();
        }
        return NoOpCancelable.getInstance();
    }

    public boolean hasRecord(long conversationId) {
        return getStore().isMember(getDuration(), conversationId);
    }

    /**
     * Copies the collection into an ArrayList before calling addMembers, whereas addAll passes the
     * collection through unchanged.
     */
    public void addIds(long conversationId, Collection<Long> targetIds) {
        getStore().addMembers(getDuration(), conversationId, Lists.newArrayList(targetIds));
    }

    /**
     * Partitions the items by isMuted into two sets, so duplicate ids collapse, and an id reported
     * both ways lands in both sets. Unmuted ids are cleared without the conversation id, muted ids
     * are mapped under it, and each store call is skipped when its set is empty. For example,
     * items 1 muted, 2 unmuted and 1 muted give muted {1} and unmuted {2}.
     */
    public void splitAndSave(long conversationId, List<FlagProvider> items) {
        Set<Long> unmuted = new HashSet<>();
        Set<Long> muted = new HashSet<>();
        for (FlagProvider item : items) {
            long longId = item.getEntityId();
            if (item.isMuted()) {
                muted.add(longId);
            } else {
                unmuted.add(longId);
            }
        }
        MessageSyncManager manager = getChangeStore();
        if (!unmuted.isEmpty()) {
            manager.clearEntries(getDuration(), unmuted);
        }
        if (!muted.isEmpty()) {
            manager.updateMap(getDuration(), conversationId, muted);
        }
    }

    /**
     * True selects NEED_LAST_ACTIVE_TIME and false selects NOT_NEED_LAST_ACTIVE_TIME. The status
     * goes through unchanged, and the ActiveStatus is reported wrapped in an RmslRequest.
     */
    public void updateActiveTime(long longValue, boolean version, Integer status) {
        ActiveStatus.ActiveTimeMode activeTimeMode = version ? ActiveStatus.ActiveTimeMode.NEED_LAST_ACTIVE_TIME : ActiveStatus.ActiveTimeMode.NOT_NEED_LAST_ACTIVE_TIME;
        ActiveStatus activeStatus = new ActiveStatus(getDuration(), longValue, activeTimeMode, status);
        reportEvent(new RmslRequest(activeStatus));
    }

    public Cancelable buildStateRequest(UploadCallback callback, OptionalRef ref) {
        return new GroupQrCodeSwitch(callback, ref).createRequest();
    }

    public Cancelable buildOptionRequest(UploadCallback callback, ProfileEntry entry) {
        return new AddGroupMember(callback, entry).createRequest();
    }

    public Cancelable buildPairRequest(UploadCallback callback, long first, long second) {
        return new LikeHandler(callback, new DynamicRidUidSource(first, second)).createRequest();
    }

    /**
     * Used by applySync to store the converted members.
     */
    public void saveList(long conversationId, List<app.model.conversation.GroupMember> members) {
        getStore().saveItems(getDuration(), conversationId, members);
    }

    public ImmutableList<Long> fetchIdsLimit(long conversationId, int limit) {
        return getStore().listPage(getDuration(), conversationId, limit);
    }

    /**
     * Package-private. The record's start time serves as the conversation id. Members derived from
     * its items are saved first, then the same items go to ChangeSync.
     */
    void applySync(ResultRecord record) {
        long conversationId = record.getStartTime();
        List<app.conversation.model2.Conversation> messages = record.getItems();
        List<app.model.conversation.GroupMember> users = JoinInfoMapper.toJoinInfosFromMembers(messages);
        saveList(conversationId, users);
        ChangeSync.getInstance().applyRecordList(messages);
    }

    /**
     * An empty map skips the store call; saveMembers has no such check.
     */
    public void saveEntries(Map<Long, Collection<app.model.conversation.GroupMember>> messages) {
        if (!messages.isEmpty()) {
            getStore().saveItemMap(getDuration(), messages);
        }
    }

    public void saveMembers(Map<Long, Collection<app.model.group.GroupMember>> members) {
        getStore().saveMembers(getDuration(), members);
    }

    public void clearEntries(long conversationId) {
        getStore().updateRank(getDuration(), conversationId);
    }

    public Cancelable buildWrapperRequest(UploadCallback callback, IdListEntry entry) {
        return new RemoveAdmin(callback, entry).createRequest();
    }

    public void removeEntry(long conversationId) {
        getStore().removeMessage(getDuration(), conversationId);
    }

    public Cancelable buildTitledRequest(UploadCallback callback, long conversationId, long conversationId2, String string) {
        RmkRecord rec = new RmkRecord(conversationId, conversationId2, string);
        return new GroupSirInfo(callback, rec).createRequest();
    }

    /**
     * The store receives conversationId2 before conversationId, the reverse of the parameter
     * order.
     */
    public boolean hasRelation(long conversationId, long conversationId2) {
        return getStore().hasMessage(getDuration(), conversationId2, conversationId);
    }

    public void deleteEntry(long conversationId) {
        getStore().deleteItem(getDuration(), conversationId);
    }

    public void clearAll(long conversationId) {
        getStore().unlinkItem(getDuration(), conversationId);
    }

    public Cancelable buildOrderedRequest(long conversationId, long messageId, UploadCallback callback) {
        return new GetGroupFollowers(callback, new HeaderInfo(conversationId, messageId)).createRequest();
    }

    public void addAll(long conversationId, Collection<Long> set) {
        getStore().addMembers(getDuration(), conversationId, set);
    }

    public void removeRelation(long conversationId, long conversationId2) {
        getStore().moveItem(getDuration(), conversationId, conversationId2);
    }

    /**
     * Same store call as hasEntry.
     */
    public boolean isMarked(long conversationId, long conversationId2) {
        return getStore().hasFlag(getDuration(), conversationId, conversationId2);
    }

    /**
     * Checks membership without getDuration(), like getActiveIds.
     */
    public boolean isAvailable(long conversationId, long conversationId2) {
        return getStore().containsMember(conversationId, conversationId2);
    }

    public Cancelable buildPostRequest(UploadCallback callback, UserGroup group) {
        return new AddAdmin(callback, group).createRequest();
    }

    public Cancelable buildSearchRequest(UploadCallback callback, long day, long second, String text, BonusAction action) {
        return new MemberBindQuery(callback, new Session(day, second, text, action)).createRequest();
    }

    public Cancelable buildLinkRequest(long conversationId, long messageId, UploadCallback callback) {
        return new GetGroupTopic(callback, new FriendTargetRecord(conversationId, messageId)).createRequest();
    }

    public Cancelable buildTypedRequest(UploadCallback callback, long second, BonusDuration first) {
        return new GroupActivityStatusHandler(callback, new Grant(second, first)).createRequest();
    }

    public Cancelable buildCountRequest(UploadCallback callback, long userId, long targetId) {
        return new MemberActivityStatusHandler(callback, new DynamicRidUidSource(userId, targetId)).createRequest();
    }

    private GroupMemberStore() {
    }
}
