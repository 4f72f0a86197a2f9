/*
 * Passes group and member operations through to six store singletons, each looked up again on
 * every call. ChatGroupManager builds most group operations and holds group info, GroupMemberStore
 * answers member queries, and the other four serve single methods. getGroupInfo is a shared
 * building block: it turns a missing group into EmptyGroupInfo, and getItemName, getPreferences
 * and listStatesFor each read an optional field from its result, defaulting to "". Besides the
 * stores, the only state is the size field, which nothing here changes.
 */
package app.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import app.chat.details.EmptyGroupInfo;
import app.chat.details.MemberRecord;
import app.cache.store.GroupStore;
import app.locator.ServiceLocator;
import message.content.LabelPair;
import app.order.model.ItemList;
import app.order.model.MediaItem;
import app.privacy.NamedEntity;
import app.settings.timing.Revision;
import app.sync.ChatGroupManager;
import app.sync.GroupAnnouncementStore;
import app.sync.LabelStore;
import app.sync.LocaleLookup;
import app.sync.GroupMemberStore;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.user.option.AccountProfile;
import app.user.option.CodeEntry;
import app.user.option.CountEntry;
import app.user.option.IdListEntry;
import app.user.option.IdToken;
import app.user.option.MarkEntry;
import app.user.option.ProfileEntry;
import app.user.option.SearchFilter;
import app.user.option.TargetUserRecord;
import app.user.option.TaggedId;
import app.user.option.UserGroup;
import app.group.detail.GroupInfo;
import group.roster.GroupMember;
import group.roster.MemberPreferences;
import group.roster.TypedMember;

import java.util.List;

public final class ItemFacade {

  public static ItemFacade getInstance() {
    return Holder.instance;
  }

  /**
   * Starts at 16 and is never reassigned in this class, so getSize always returns 16.
   */
  private int size = 16;

  private ItemFacade() {}

  /**
   * The accessor names do not match what they return. getItemStore returns ChatGroupManager,
   * getMetaStore returns GroupStore, getJobStore returns GroupAnnouncementStore, getAccountState
   * returns LabelStore and getTaskStore returns LocaleLookup.
   */
  private ChatGroupManager getItemStore() {
    return ChatGroupManager.getInstance();
  }

  private GroupMemberStore getRecordStore() {
    return GroupMemberStore.getInstance();
  }

  private GroupStore getMetaStore() {
    return GroupStore.getInstance();
  }

  private GroupAnnouncementStore getJobStore() {
    return GroupAnnouncementStore.getInstance();
  }

  private LabelStore getAccountState() {
    return LabelStore.getInstance();
  }

  private LocaleLookup getTaskStore() {
    return LocaleLookup.getInstance();
  }

  public Cancelable scheduleItem(long i, boolean b, UploadCallback u) {
    return getItemStore().buildGroupSettingOp(i, b, u);
  }

  public Optional<Boolean> findFlag(long i) {
    return getItemStore().findSyncState(i);
  }

  /**
   * buildSearchByNameOp takes the callback first and the id last, the reverse of this method's parameter
   * order.
   */
  public Cancelable rescheduleItem(long i, boolean b, UploadCallback u) { return getItemStore().buildSearchByNameOp(u, b, i); }

  /**
   * Answers through GroupMemberStore.isRecent. isNewer, isAfter and isBefore likewise map to
   * isMarked, isAvailable and isOwner, so the facade's names do not describe the checks.
   */
  public boolean isLinked(long a, long b) {
    return getRecordStore().isRecent(a, b);
  }

  public Cancelable updateCount(long i, boolean b, UploadCallback u) { return getItemStore().buildGroupNoticeOp(i, b, u); }

  public boolean isNewer(long a, long b) {
    return getRecordStore().isMarked(a, b);
  }

  public Cancelable lockItem(long i, boolean b, UploadCallback u) { return getItemStore().buildAdminPinnedOp(i, b, u); }

  public boolean hasFlag(long i) { return getItemStore().isMarked(i); }

  /**
   * Passes the arguments to buildSystemRecommendOp as (u, b, i), the reverse of this method's own
   * order.
   */
  public Cancelable unlockItem(long i, boolean b, UploadCallback u) { return getItemStore().buildSystemRecommendOp(u, b, i); }

  public boolean isAfter(long a, long b) {
    return getRecordStore().isAvailable(a, b);
  }

  public Cancelable setPriority(UploadCallback u, long i, long p, boolean force) {
    return getItemStore().buildMemberListOp(u, i, p, force);
  }

  public boolean isBefore(long a, long b) {
    return getRecordStore().isOwner(a, b);
  }

  /**
   * Writes the muted state through setMutedInDb, and returns nothing that could be cancelled.
   */
  public void markRead(long i, boolean b) {
    getItemStore().setMutedInDb(i, b);
  }

  /**
   * True when GroupStore contains the id.
   */
  public boolean isDeleted(long i) {
    return getMetaStore().containsId(i);
  }

  public void setName(long i, String name) {
    getItemStore().saveGroupName(i, name);
  }

  public Cancelable addEntry(UploadCallback u, UserGroup g) {
    return getRecordStore().buildPostRequest(u, g);
  }

  /**
   * Passes isBotify before isBefore to buildMemberOp, the reverse of this method's parameter
   * order. Swapping either side without the other would exchange the two flags.
   */
  public Cancelable addLabeledItem(UploadCallback u, long i, String label, String icon, boolean isBefore, boolean isBotify) {
    return getItemStore().buildMemberOp(u, i, label, icon, isBotify, isBefore);
  }

  public Cancelable addTimedItem(UploadCallback u, long i, String l, long t) {
    return getItemStore().buildInviteOp(u, i, l, t);
  }

  public Cancelable addOptionalItem(UploadCallback u, long i, Optional<String> label, boolean isAfter) {
    return getItemStore().buildJoinOp(u, i, label, isAfter);
  }

  public Cancelable addNamedItem(UploadCallback u, long i, String label) {
    return getItemStore().buildGroupNameOp(u, i, label);
  }

  public Cancelable addLinkedItem(UploadCallback u, long i, long p) {
    return getItemStore().buildTransferOp(u, i, p);
  }

  public Cancelable addTypedItem(UploadCallback u, SearchFilter filter) {
    return getItemStore().buildKickOp(u, filter);
  }

  public Cancelable addRangedItem(UploadCallback u, long a, long b) {
    return getItemStore().buildLeaveOp(u, a, b);
  }

  public Cancelable addCountedItem(UploadCallback u, long count) {
    return getItemStore().buildDeleteOp(u, count);
  }

  public Cancelable addSyncItem(UploadCallback u, long serverId) {
    return getItemStore().buildSyncOp(u, serverId);
  }

  public Cancelable clearFlags(UploadCallback u, long i) {
    return getItemStore().buildPinOp(u, i);
  }

  public Cancelable resetItem(UploadCallback u, long i) {
    return getItemStore().buildMuteOp(u, i);
  }

  public Cancelable closeItem(UploadCallback u, long i) {
    return getItemStore().buildUpdateOp(u, i);
  }

  public Cancelable stampItem(long i, UploadCallback u) {
    return getItemStore().buildReadOp(i, u);
  }

  public Cancelable addTaggedItem(UploadCallback u, long i, String t) {
    return getItemStore().buildCreateNamedOp(u, i, t);
  }

  public Cancelable addKeyedItem(UploadCallback u, long i, String t) {
    return getItemStore().buildNamedOp(u, i, t);
  }

  public Cancelable addIndexedItem(UploadCallback u, long i, String s) {
    return getItemStore().buildNamedNoticeOp(u, i, s);
  }

  public Cancelable addFlaggedItem(UploadCallback u, long i, boolean b) {
    return getItemStore().buildFlagOp(u, i, b);
  }

  public Cancelable commitItem(UploadCallback u, long i) {
    return getItemStore().buildDeleteEnabledOp(u, i);
  }

  public Cancelable publishItem(UploadCallback u, long i) {
    return getItemStore().buildSyncEnabledOp(u, i);
  }

  public List<NamedEntity> listEntities(long id) {
    return getRecordStore().loadItems(id);
  }

  public Cancelable archiveItem(UploadCallback u, long i) { return getItemStore().buildToggleOp(u, i); }

  public Cancelable restoreItem(UploadCallback u, long i) { return getItemStore().buildMuteEnabledOp(u, i); }

  public ImmutableList<MediaItem> listMediaItems(long id) {
    return getItemStore().getSortedGroups(id);
  }

  public Cancelable expireItem(UploadCallback u, long i) { return getItemStore().buildUpdateEnabledOp(u, i); }

  /**
   * Returns the store's list as it is. listGroupMembers below wraps the same loadMembers result in
   * an ImmutableList instead.
   */
  public List<GroupMember> listRosterEntries(long id) {
    return getRecordStore().loadMembers(id);
  }

  public Cancelable clearAll(UploadCallback u) {
    return getItemStore().buildPlaceholderOp(u);
  }

  public ImmutableList<ItemList> listItemLists(long id) {
    return getRecordStore().loadEntries(id);
  }

  public Cancelable moveItem(UploadCallback u, long s, long t) { return getItemStore().buildRangeOp(u, s, t); }

  public String findText(long a, long b) {
    return getRecordStore().getMemberName(a, b);
  }

  public Cancelable shiftItem(UploadCallback u, long i) { return getItemStore().buildRemoveOp(u, i); }

  public ImmutableList<NamedEntity> listNamedEntities(long id) {
    return getRecordStore().loadUsers(id);
  }

  public Cancelable pinItem(UploadCallback u, long i) {
    return getItemStore().buildGroupInfoOp(u, i);
  }

  public long countItems(long a, long b) {
    return getRecordStore().getValue(a, b);
  }

  /**
   * Forwards to updateActiveTime. The status is a boxed Integer, so callers may pass null and the
   * store receives it unchanged.
   */
  public void setRecordFlag(long id, boolean flag, Integer status) {
    getRecordStore().updateActiveTime(id, flag, status);
  }

  public ImmutableList<GroupMember> listGroupMembers(long id) {
    // copyOf makes an immutable snapshot, and Guava's copyOf throws NullPointerException if the
    // loaded list holds a null element.
    return ImmutableList.copyOf(getRecordStore().loadMembers(id));
  }

  public Cancelable addPayloadItem(UploadCallback u, CodeEntry code) {
    return getItemStore().buildInviteInfoOp(u, code);
  }

  public ImmutableList<Revision> listEvents(long id) {
    return getRecordStore().loadAdapters(id);
  }

  public ImmutableList<MemberPreferences> listAllStates() {
    return getAccountState().loadTags();
  }

  public Cancelable addNotice(UploadCallback u, CountEntry notice) {
    return getItemStore().buildInviteUrlOp(u, notice);
  }

  /**
   * Returns group.roster.GroupInfo from GroupAnnouncementStore. The name is written out in full
   * because the imported GroupInfo is app.group.detail.GroupInfo, a different type.
   */
  public group.roster.GroupInfo getViewModel(long id) {
    return getJobStore().getItem(id);
  }

  public Cancelable enqueueItem(UploadCallback u, long i) { return getItemStore().buildRmmInfoOp(u, i); }

  public Cancelable addRetryItem(UploadCallback u, ProfileEntry p) { return getRecordStore().buildOptionRequest(u, p); }

  @Deprecated
  public ImmutableList<TypedMember> listSortedMembers(long id) {
    return getRecordStore().loadSorted(id);
  }

  public Cancelable addSignedItem(UploadCallback u, AccountProfile acc) { return getItemStore().buildJoinGroupOp(u, acc); }

  /**
   * Never returns an absent result: a missing group becomes EmptyGroupInfo. Guava's or(T) takes a
   * value, so it is evaluated on every call, even when the info is present.
   */
  public GroupInfo getGroupInfo(long id) {
    return getItemStore().findGroup(id).or(EmptyGroupInfo.getInstance());
  }

  public Cancelable addStateItem(UploadCallback u, TargetUserRecord u2) { return getItemStore().buildKickMemberOp(u, u2); }

  public String getItemName(long id) {
    // Because getGroupInfo always returns an object, the only fallback needed is for an absent
    // name, which becomes "".
    return getGroupInfo(id).getName().or("");
  }

  public Cancelable addFlagItem(UploadCallback u, long i, boolean b) { return getItemStore().buildGroupOwnerOp(u, i, b); }

  public List<MemberRecord> listMemberRecords() {
    return getItemStore().getGroupList();
  }

  public Cancelable addGroupItem(UploadCallback u, MarkEntry m) { return getItemStore().buildQrCodeSwitchOp(u, m); }

  /**
   * Combines two sources: the session state's cache-type value and the group's location, which is
   * "" when absent or for a missing group. LocaleLookup resolves the two together into a
   * LabelPair.
   */
  public LabelPair getPreferences(long id) {
    int value = ServiceLocator.getSessionState().getCacheType().getValue();
    return getTaskStore().getLocaleInfo(value, getGroupInfo(id).getLocation().or(""));
  }

  public Cancelable addTimedRange(UploadCallback u, long a, long b, long c) { return getItemStore().buildGroupDetailOp(u, a, b, c); }

  public Optional<String> findLabel(long a, long b) {
    return getRecordStore().findName(a, b);
  }

  public Cancelable addVersionItem(UploadCallback u, IdToken token) { return getItemStore().buildQuitGroupOp(u, token); }

  /**
   * If the group has no tag, parseTags is called with "" rather than being skipped.
   */
  public ImmutableList<MemberPreferences> listStatesFor(long id) {
    String key = getGroupInfo(id).getTag().or("");
    return getAccountState().parseTags(key);
  }

  public Cancelable rangeItem(UploadCallback u, long a, long b) { return getItemStore().buildSyncTimestampsOp(u, a, b); }

  public int getSize() {
    return size;
  }

  public Cancelable addWidgetItem(UploadCallback u, IdListEntry i) { return getRecordStore().buildWrapperRequest(u, i); }

  public Cancelable addTitledItem(UploadCallback u, long i, String l) { return getItemStore().buildBroadcastOp(u, i, l); }

  public ImmutableList<Long> listIds(long a) { return getRecordStore().fetchIdList(a); }

  public Cancelable addReversedItem(long i, boolean b, UploadCallback u) { return getItemStore().buildMemberAddOp(i, b, u); }

  /**
   * Returns the sequence value that ChatGroupManager holds for the server id.
   */
  public long countOf(long serverId) {
    return getItemStore().getSeq(serverId);
  }

  public Cancelable addNamedRange(UploadCallback u, long a, long b, String n) { return getRecordStore().buildTitledRequest(u, a, b, n); }

  public Cancelable addExtraItem(UploadCallback u, TaggedId i) { return getItemStore().buildRemarkOp(u, i); }

  private static class Holder {

    private static final ItemFacade instance = new ItemFacade();
  }
}
