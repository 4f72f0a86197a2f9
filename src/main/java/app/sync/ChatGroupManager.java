/*
 * Keeps locally cached group records in step with server events, and builds the network requests
 * that change group state. Group records go through GroupCache: look up with findGroup or
 * getOrCreateGroup, change fields, then write back with saveGroup. The per-account id set and its
 * flags live in RosterManager, and the max cursor and a counter live in SettingsStore; both stores
 * are keyed by getDuration(). Every public event handler first checks getSource() and applies the
 * payload on success, and two also act on specific failure codes. The build*Op methods wrap their
 * arguments in a payload and return the request's Cancelable without writing local state.
 */
package app.sync;

import app.upload2.UploadCallback;
import app.order.model.ItemList;
import app.order.model.MediaItem;
import app.data.GroupCache;
import app.data.RosterManager;
import app.group.action.BroadcastMessage;
import app.group.action.CreateGroup;
import app.group.action.EditGroup;
import app.group.action.EditGroupAttribute;
import app.group.action.EditGroupAvatar;
import app.group.action.EditGroupField;
import app.group.action.EditGroupIntroduction;
import app.group.action.EditGroupOption;
import app.group.action.EditGroupRegion;
import app.group.action.EditGroupSetting;
import app.group.action.EditGroupTag;
import app.group.action.GetGroupAvatar;
import app.group.action.GetGroupBanner;
import app.group.action.GetGroupDetail;
import app.group.action.GetGroupInfo;
import app.group.action.GetGroupLabel;
import app.group.action.GetGroupMemberCount;
import app.group.action.GetGroupMemberList;
import app.group.action.GetGroupMemberRole;
import app.group.action.GetGroupNotice;
import app.group.action.GetGroupOwner;
import app.group.action.GetGroupRules;
import app.group.action.GetGroupSetting;
import app.group.action.GetGroupTags;
import app.group.action.GetInviteInfo;
import app.group.action.GetInviteUrl;
import app.group.action.GroupAdminRequest;
import app.group.action.GroupOwner;
import app.group.action.GroupRmmInfo;
import app.group.action.JoinGroup;
import app.group.action.KickMember;
import app.group.action.ModifyQrCodeSwitch;
import app.group.action.QuitGroup;
import app.group.action.SetAdminPinned;
import app.group.action.SetGroupRemark;
import app.group.action.SetMemberAddEnabled;
import app.group.action.SetSearchByName;
import app.group.action.SetSystemRecommend;
import app.group.action.SubmitSecretRecord;
import app.group.action.SyncGroupTimestamps;
import app.cache.base2.LoggerSupport;
import app.group.detail.GroupInfo;
import app.util2.UrlUtils;
import app.chat.details.ChatDetails;
import app.chat.details.EmptyGroupInfo;
import app.chat.details.MemberRecord;
import app.util.collect.Cancelable;
import app.user.model.User;
import app.media.image.PhotoHolder;
import app.response.model.ConfigHolder;
import app.response.model.ErrorHolder;
import app.response.model.GenreHolder;
import app.response.model.HostHolder;
import app.response.model.ItemHolder;
import app.response.model.LoaderStub;
import app.response.model.PrefsHolder;
import app.response.model.ProviderHolder;
import app.response.model.ReaderStub;
import app.response.model.ResultRecord;
import app.response.model.ServiceHolder;
import app.response.model.SourceHolder;
import app.response.model.TextState;
import app.response.model.WriterStub;
import app.helper.TextConverter;
import app.user.option.AccountProfile;
import app.user.option.ActiveEntry;
import app.user.option.BannedEntry;
import app.user.option.BtiRecord;
import app.user.option.CodeEntry;
import app.user.option.CountEntry;
import app.user.option.FlagEntry;
import app.user.option.IdToken;
import app.user.option.IdValue;
import app.user.option.Interval;
import app.user.option.LinkId;
import app.user.option.LockEntry;
import app.user.option.MarkEntry;
import app.user.option.MaybeId;
import app.user.option.NamedEntry;
import app.user.option.NamedStar;
import app.user.option.NoteEntry;
import app.user.option.NotedEntry;
import app.user.option.PinnedEntry;
import app.user.option.PremiumEntry;
import app.user.option.RecordDetail;
import app.user.option.RefId;
import app.user.option.ReviewedEntry;
import app.user.option.RidIdEtSource;
import app.user.option.SearchFilter;
import app.user.option.Stamp;
import app.user.option.StarEntry;
import app.user.option.SwitchEntry;
import app.user.option.IdPairRecord;
import app.user.option.TaggedId;
import app.user.option.TargetUserRecord;
import app.user.option.TextEntry;
import app.user.option.Span;
import app.user.option.TitledEntry;
import app.user.option.ToggleEntry;
import app.user.option.TrialEntry;
import app.user.option.UserTargetRecord;
import app.user.option.UuidRecord;
import app.user.option.VerifiedEntry;
import app.user.option.VisibleEntry;
import app.session.model.Subscription;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatGroupManager extends LoggerSupport {

    /**
     * Looked up on each call rather than held in a field, so every store access goes to whatever
     * instance the singleton accessor returns at that moment.
     */
    private RosterManager groupDao() {
        return RosterManager.getInstance();
    }

    private GroupMemberStore userDao() {
        return GroupMemberStore.getInstance();
    }

    private GroupCache groupCache() {
        return GroupCache.getInstance();
    }

    /**
     * counterDao and timestampDao return the same SettingsStore singleton; the two names only
     * separate the counter read in buildPlaceholderOp from the cursor reads and writes.
     */
    private SettingsStore counterDao() {
        return SettingsStore.getInstance();
    }

    private SettingsStore timestampDao() {
        return SettingsStore.getInstance();
    }

    /**
     * The group id and the new permission value both come from the provider payload. A group
     * missing from the cache is created here, so a type event for an unknown id still leaves a
     * record behind.
     */
    private void updateGroupType(ProviderHolder providerHolder) {
        GroupInfo groupDetails = getOrCreateGroup(providerHolder.getProvider().getGroupId());
        groupDetails.setPermission(providerHolder.getProvider().getType());
        saveGroup(groupDetails);
    }

    /**
     * Does nothing when the group is not cached; unlike the update handlers further down, it never
     * creates a record.
     */
    public void setMuted(long groupId, boolean value) {
        Optional<GroupInfo> group = findGroup(groupId);
        if (group.isPresent()) {
            GroupInfo groupDetails = group.get();
            groupDetails.setSilenced(value);
            saveGroup(groupDetails);
        }
    }

    /**
     * The save is skipped when the cached isPinned() already equals value, and also when the group
     * is absent. Only the search-allowed field is written.
     */
    public void setAllowed(long groupId, boolean value) {
        Optional<GroupInfo> group = findGroup(groupId);
        if (group.isPresent() && group.get().isPinned() != value) {
            GroupInfo groupDetails = group.get();
            groupDetails.setSearchAllowed(value);
            saveGroup(groupDetails);
        }
    }

    public void setSearchable(long groupId, boolean value) {
        Optional<GroupInfo> group = findGroup(groupId);
        if (group.isPresent()) {
            GroupInfo groupDetails = group.get();
            groupDetails.setSearchable(value);
            saveGroup(groupDetails);
        }
    }

    /**
     * Writes only when isJoinable() differs from value. If the group is absent, or the flag
     * already matches, no save happens.
     */
    public void setAnonymous(long groupId, boolean value) {
        Optional<GroupInfo> group = findGroup(groupId);
        if (group.isPresent() && group.get().isJoinable() != value) {
            GroupInfo groupDetails = group.get();
            groupDetails.setSecretFlag(value);
            saveGroup(groupDetails);
        }
    }

    public void setHidden(long groupId, boolean value) {
        Optional<GroupInfo> group = findGroup(groupId);
        if (group.isPresent()) {
            GroupInfo groupDetails = group.get();
            groupDetails.setMuteAll(value);
            saveGroup(groupDetails);
        }
    }

    /**
     * Creates the record when it is missing, unlike the setters above. The raw name goes to the
     * owner-name field and a simplified-text conversion goes to the display name, so both stay
     * derived from one input.
     */
    public void saveGroupName(long groupId, String name) {
        Optional<GroupInfo> group = findGroup(groupId);
        GroupInfo groupDetails = group.isPresent() ? group.get() : new ChatDetails(groupId);
        groupDetails.setOwnerName(name);
        groupDetails.setDisplayName(TextConverter.toSimplified(name));
        saveGroup(groupDetails);
    }

    /**
     * Order matters: the record is written before the id is added to the synced set, so a reader
     * that sees the id as marked can already find the record in the cache.
     */
    private void saveGroupInfo(ResultRecord result) {
        updateGroupMeta(result);
        markSynced(result.getStartTime());
    }

    /**
     * The result's start-time value is used as the group id, its count as the level and its end
     * time as the join time. The last-active time is stamped with the current server time, not a
     * value from the result.
     */
    private void updateGroupMeta(ResultRecord result) {
        GroupInfo groupDetails = getOrCreateGroup(result.getStartTime());
        groupDetails.setLastActiveTime(UrlUtils.currentServerTime());
        groupDetails.setLevel(result.getCount());
        groupDetails.setJoinTime(result.getEndTime());
        saveGroup(groupDetails);
    }

    public void saveGroup(GroupInfo groupDetails) {
        groupCache().updateGroup(groupDetails);
    }

    public void saveGroups(Collection<GroupInfo> list) {
        groupCache().updateGroups(list);
    }

    /**
     * Adds one id to the RosterManager set under the getDuration() key. isMarked and getGroupIds
     * read that same set back.
     */
    public final void markSynced(long groupId) {
        groupDao().setMember(getDuration(), groupId);
    }

    /**
     * Replaces the whole stored set with the given ids rather than merging, so ids left out of the
     * argument drop out of the marked set.
     */
    public final void markSyncedAll(Set<Long> set) {
        groupDao().replaceMembers(getDuration(), set);
    }

    /**
     * Writes through groupCache() directly, as saveGroup would. An uncached id is ignored, so a
     * revision event cannot create a record.
     */
    public void setLastSeq(long groupId, long seq) {
        Optional<GroupInfo> group = groupCache().getGroup(groupId);
        if (group.isPresent()) {
            GroupInfo groupDetails = group.get();
            groupDetails.setCreatedAt(seq);
            groupCache().updateGroup(groupDetails);
        }
    }

    public final void setMutedInDb(long groupId, boolean muted) {
        groupDao().setFlag(getDuration(), groupId, muted);
    }

    public final void deleteGroupFromDb(long groupId) {
        groupDao().removeId(getDuration(), groupId);
    }

    /**
     * An empty set returns early, so removeIds is never called with nothing to remove.
     */
    public final void deleteGroupsFromDb(Set<Long> set) {
        boolean hasGroups = !set.isEmpty();
        if (hasGroups) {
            groupDao().removeIds(getDuration(), set);
        }
    }

    /**
     * Ids come from the roster set and records from one batched cache lookup. Ids with no cached
     * record, and private groups, are skipped. Missing member counts default to 0 and missing join
     * times to -1; the list is then sorted by MemberRecord's natural order.
     */
    public List<MemberRecord> getGroupList() {
        ImmutableSet<Long> groupIds = getGroupIds();
        Map<Long, GroupInfo> foundGroups = findGroups(new HashSet<>(groupIds));
        List<MemberRecord> arrayList = new ArrayList<>();
        Iterator<Long> it = groupIds.iterator();
        while (it.hasNext()) {
            GroupInfo groupDetails = foundGroups.get(it.next().longValue());
            if (groupDetails != null && !groupDetails.isPrivate()) {
                arrayList.add(new MemberRecord(
                        groupDetails.getId(),
                        groupDetails.getName().orNull(),
                        groupDetails.getMemberCount().or(Integer.valueOf(0)).intValue(),
                        groupDetails.getAvatar().orNull(),
                        groupDetails.getJoinTime().or(-1L)
                ));
            }
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    public final boolean isMarked(long groupId) {
        return groupDao().containsId(groupId);
    }

    /**
     * Absent means no flag was ever stored for this id under the current key. That is distinct
     * from a stored false written by setMutedInDb.
     */
    public final Optional<Boolean> findSyncState(long groupId) {
        return groupDao().getFlag(getDuration(), groupId);
    }

    /**
     * An uncached id falls back to EmptyGroupInfo, so this never throws on a missing group and
     * answers with that placeholder's isJoined().
     */
    public final boolean isCleared(long groupId) {
        return findGroup(groupId).or(EmptyGroupInfo.getInstance()).isJoined();
    }

    /**
     * Returns -1 when the group is not cached or has no expire-time value. Callers can test for -1
     * as "unknown".
     */
    public final long getSeq(long peerId) {
        return findGroup(peerId).or(EmptyGroupInfo.getInstance()).getExpireTimeValue().or(-1L);
    }

    /**
     * Reads the last-active time, with 0 for an uncached group or an unset value. updateGroupMeta
     * stamps that field with the server time.
     */
    public final long getUnreadCount(long groupId) {
        return findGroup(groupId).or(EmptyGroupInfo.getInstance()).getLastActiveTime().or(0L);
    }

    public Map<Long, GroupInfo> findGroups(Set<Long> ids) {
        return groupCache().getGroups(ids);
    }

    public Optional<GroupInfo> findGroup(long groupId) {
        return groupCache().getGroup(groupId);
    }

    /**
     * A new ChatDetails is returned but not saved. The caller has to call saveGroup, or the record
     * is lost.
     */
    public GroupInfo getOrCreateGroup(long groupId) {
        Optional<GroupInfo> group = findGroup(groupId);
        return group.isPresent() ? group.get() : new ChatDetails(groupId);
    }

    /**
     * Calls setMembers on the roster store with the given ids. An empty set skips the store call
     * entirely.
     */
    public void removeGroups(Set<Long> groupIds) {
        boolean hasGroups = !groupIds.isEmpty();
        if (hasGroups) {
            groupDao().setMembers(getDuration(), groupIds);
        }
    }

    /**
     * Removes the announcement entry first, then the roster id. handleRemovedEvent repeats these
     * two steps for certain failure codes.
     */
    private void removeGroupLocal(long groupId) {
        GroupAnnouncementStore.getInstance().removeItem(groupId);
        deleteGroupFromDb(groupId);
    }

    /**
     * Only contacts of type BOT that are not deleted are turned into MediaItems, each tagged BOT.
     * Being an ImmutableSet, MediaItems that are equal collapse into one.
     */
    private ImmutableSet<MediaItem> collectVisibleGroups() {
        ImmutableSet.Builder<MediaItem> builder = ImmutableSet.builder();
        for (ItemList itemList : ContactSyncManager.getInstance().getAllContacts()) {
            if (itemList.getType() == User.UserType.BOT && !itemList.isDeleted()) {
                builder.add(new MediaItem(
                        itemList.getEntityId(),
                        itemList.getDisplayName(),
                        itemList.getAvatarUrl(),
                        itemList.getSignature(),
                        itemList.getLabel(),
                        itemList.getSubtitle(),
                        User.UserType.BOT
                ));
            }
        }
        return builder.build();
    }

    public final ImmutableSet<Long> getGroupIds() {
        return groupDao().getAllIds();
    }

    /**
     * Merges the settings-derived items for id with the bot items. The HashSet drops duplicates by
     * equals and hashCode before the list is sorted by MediaItem's natural order and frozen as an
     * ImmutableList.
     */
    public ImmutableList<MediaItem> getSortedGroups(long id) {
        HashSet<MediaItem> items = new HashSet<>();
        items.addAll(userDao().buildSettings(id));
        items.addAll(collectVisibleGroups());
        ArrayList<MediaItem> newArrayList = Lists.newArrayList(items);
        Collections.sort(newArrayList);
        return ImmutableList.copyOf((Iterable) newArrayList);
    }

    /**
     * The cursor only moves forward. With 50 stored, seq 40 is ignored and seq 60 is written; with
     * nothing stored the baseline is -1, so any seq of 0 or more is saved.
     */
    public final void updateMaxSeq(long seq) {
        if (seq > getMaxSeq().or(-1L)) {
            timestampDao().updateMaxCursor(getDuration(), seq);
        }
    }

    public final Optional<Long> getMaxSeq() {
        return timestampDao().findTimestamp(getDuration());
    }

    /**
     * The note text goes in a NotedEntry payload sent through EditGroupRegion. Like every builder
     * here, it returns the request's Cancelable and leaves the cache alone.
     */
    public Cancelable buildNamedOp(UploadCallback callback, long groupId, String text) {
        return buildRenameOp(callback, new NotedEntry(groupId, text));
    }

    private Cancelable buildRenameOp(UploadCallback callback, NotedEntry notedEntry) {
        return new EditGroupRegion(callback, notedEntry).createRequest();
    }

    public Cancelable buildFlagOp(UploadCallback callback, long groupId, boolean enabled) {
        return new GetGroupRules(
                callback,
                new SwitchEntry(groupId, enabled)
        ).createRequest();
    }

    public Cancelable buildGroupNameOp(UploadCallback callback, long groupId, String name) {
        return buildSetNameOp(callback, new NamedStar(groupId, name));
    }

    private Cancelable buildSetNameOp(UploadCallback callback, NamedStar action) {
        return new EditGroup(callback, action).createRequest();
    }

    /**
     * The payload is built from the counter currently in SettingsStore. The request is made with
     * prepareRequest rather than createRequest, as in buildJoinGroupOp and buildSyncTimestampsOp.
     */
    public Cancelable buildPlaceholderOp(UploadCallback callback) {
        return new GetGroupTags(
                callback,
                new LinkId(counterDao().getLongCount())
        ).prepareRequest();
    }

    /**
     * Sends a LockEntry with false through GroupAdminRequest; buildUpdateEnabledOp sends the same
     * request with true.
     */
    public Cancelable buildUpdateOp(UploadCallback callback, long groupId) {
        return new GroupAdminRequest(callback, new LockEntry(groupId, false)).createRequest();
    }

    /**
     * Sends a StarEntry with false through EditGroupOption; buildMuteEnabledOp is the true
     * counterpart.
     */
    public Cancelable buildMuteOp(UploadCallback callback, long groupId) {
        StarEntry starEntry = new StarEntry(groupId, false);
        return new EditGroupOption(callback, starEntry).createRequest();
    }

    /**
     * Sends a FlagEntry with false through EditGroupField; buildToggleOp is the true counterpart.
     */
    public Cancelable buildPinOp(UploadCallback callback, long groupId) {
        FlagEntry flagEntry = new FlagEntry(groupId, false);
        return new EditGroupField(callback, flagEntry).createRequest();
    }

    public Cancelable buildNamedNoticeOp(UploadCallback callback, long groupId, String text) {
        return buildNoticeOp(callback, new TitledEntry(groupId, text));
    }

    private Cancelable buildNoticeOp(UploadCallback callback, TitledEntry titledEntry) {
        return new EditGroupTag(callback, titledEntry).createRequest();
    }

    public Cancelable buildMuteEnabledOp(UploadCallback callback, long groupId) {
        StarEntry starEntry = new StarEntry(groupId, true);
        return new EditGroupOption(callback, starEntry).createRequest();
    }

    public Cancelable buildRemoveOp(UploadCallback callback, long groupId) {
        return new SubmitSecretRecord(callback, new Stamp(groupId)).createRequest();
    }

    /**
     * The optional text is passed into the NoteEntry as given, absent or present, together with
     * the enabled flag.
     */
    public Cancelable buildJoinOp(UploadCallback callback, long groupId, Optional<String> optional, boolean enabled) {
        return new EditGroupAvatar(callback, new NoteEntry(groupId, optional, enabled)).createRequest();
    }

    public Cancelable buildToggleOp(UploadCallback callback, long groupId) {
        FlagEntry flagEntry = new FlagEntry(groupId, true);
        return new EditGroupField(callback, flagEntry).createRequest();
    }

    public Cancelable buildLeaveOp(UploadCallback callback, long groupId, long targetId) {
        return new GetGroupLabel(callback, new Interval(groupId, targetId)).createRequest();
    }

    /**
     * Sends a ToggleEntry with false through EditGroupAttribute; buildDeleteEnabledOp sends true.
     */
    public Cancelable buildDeleteOp(UploadCallback callback, long groupId) {
        ToggleEntry toggleEntry = new ToggleEntry(groupId, false);
        return new EditGroupAttribute(callback, toggleEntry).createRequest();
    }

    public Cancelable buildDeleteEnabledOp(UploadCallback callback, long groupId) {
        ToggleEntry toggleEntry = new ToggleEntry(groupId, true);
        return new EditGroupAttribute(callback, toggleEntry).createRequest();
    }

    public Cancelable buildTransferOp(UploadCallback callback, long groupId, long targetId) {
        UserTargetRecord userTargetRecord = new UserTargetRecord(groupId, targetId);
        return new GetGroupAvatar(callback, userTargetRecord).createRequest();
    }

    public Cancelable buildKickOp(UploadCallback callback, SearchFilter searchFilter) {
        return new CreateGroup(callback, searchFilter).createRequest();
    }

    public Cancelable buildInviteOp(UploadCallback callback, long groupId, String text, long targetId) {
        UuidRecord uuidRecord = new UuidRecord(groupId, text, targetId);
        return new GetGroupMemberCount(callback, uuidRecord).createRequest();
    }

    /**
     * The two booleans are turned into ints for RecordDetail: true becomes 1 and false becomes 0.
     * For example, (true, false) is sent as 1 and 0.
     */
    public Cancelable buildMemberOp(UploadCallback callback, long groupId, String name, String description,
            boolean firstEnabled, boolean secondEnabled) {
        return new GetGroupOwner(
                callback,
                new RecordDetail(groupId, name, description, firstEnabled ? 1 : 0, secondEnabled ? 1 : 0)
        ).createRequest();
    }

    /**
     * Sends an ActiveEntry with false through EditGroupSetting; buildSyncEnabledOp is the true
     * counterpart.
     */
    public Cancelable buildSyncOp(UploadCallback callback, long groupId) {
        ActiveEntry activeEntry = new ActiveEntry(groupId, false);
        return new EditGroupSetting(callback, activeEntry).createRequest();
    }

    public Cancelable buildSyncEnabledOp(UploadCallback callback, long groupId) {
        ActiveEntry activeEntry = new ActiveEntry(groupId, true);
        return new EditGroupSetting(callback, activeEntry).createRequest();
    }

    public Cancelable buildUpdateEnabledOp(UploadCallback callback, long groupId) {
        LockEntry lockEntry = new LockEntry(groupId, true);
        return new GroupAdminRequest(callback, lockEntry).createRequest();
    }

    /**
     * Takes the group id before the callback, unlike most builders here; callers must keep this
     * argument order.
     */
    public Cancelable buildReadOp(long groupId, UploadCallback callback) {
        IdValue idValue = new IdValue(groupId);
        return new GetGroupMemberRole(callback, idValue).createRequest();
    }

    public Cancelable buildGroupInfoOp(UploadCallback callback, long groupId) {
        MaybeId maybeId = new MaybeId(groupId);
        return new GetGroupInfo(callback, maybeId).createRequest();
    }

    public Cancelable buildInviteInfoOp(UploadCallback callback, CodeEntry codeEntry) {
        return new GetInviteInfo(callback, codeEntry).createRequest();
    }

    public Cancelable buildInviteUrlOp(UploadCallback callback, CountEntry countEntry) {
        return new GetInviteUrl(callback, countEntry).createRequest();
    }

    public Cancelable buildRmmInfoOp(UploadCallback callback, long groupId) {
        RefId refId = new RefId(groupId);
        return new GroupRmmInfo(callback, refId).createRequest();
    }

    public Cancelable buildJoinGroupOp(UploadCallback callback, AccountProfile accountProfile) {
        return new JoinGroup(callback, accountProfile).prepareRequest();
    }

    public Cancelable buildKickMemberOp(UploadCallback callback, TargetUserRecord targetUserRecord) {
        return new KickMember(callback, targetUserRecord).createRequest();
    }

    public Cancelable buildGroupOwnerOp(UploadCallback callback, long groupId, boolean enabled) {
        PinnedEntry pinnedEntry = new PinnedEntry(groupId, enabled);
        return new GroupOwner(callback, pinnedEntry).createRequest();
    }

    public Cancelable buildQrCodeSwitchOp(UploadCallback callback, MarkEntry markEntry) {
        return new ModifyQrCodeSwitch(callback, markEntry).createRequest();
    }

    public Cancelable buildGroupDetailOp(UploadCallback callback, long groupId, long firstValue, long secondValue) {
        BtiRecord btiRecord = new BtiRecord(groupId, firstValue, secondValue);
        return new GetGroupDetail(callback, btiRecord).createRequest();
    }

    public Cancelable buildQuitGroupOp(UploadCallback callback, IdToken idToken) {
        return new QuitGroup(callback, idToken).createRequest();
    }

    public Cancelable buildRangeOp(UploadCallback callback, long groupId, long targetId) {
        return new GetGroupBanner(callback, new Span(groupId, targetId)).createRequest();
    }

    public Cancelable buildSyncTimestampsOp(UploadCallback callback, long groupId, long targetId) {
        return new SyncGroupTimestamps(callback, new IdPairRecord(groupId, targetId)).prepareRequest();
    }

    public Cancelable buildBroadcastOp(UploadCallback callback, long groupId, String text) {
        NamedEntry namedEntry = new NamedEntry(groupId, text);
        return new BroadcastMessage(callback, namedEntry).createRequest();
    }

    /**
     * Takes the callback as the last parameter, like buildGroupSettingOp, buildGroupNoticeOp and
     * buildAdminPinnedOp.
     */
    public Cancelable buildMemberAddOp(long groupId, boolean enabled, UploadCallback callback) {
        PremiumEntry premiumEntry = new PremiumEntry(groupId, enabled);
        return new SetMemberAddEnabled(callback, premiumEntry).createRequest();
    }

    public Cancelable buildRemarkOp(UploadCallback callback, TaggedId taggedId) {
        return new SetGroupRemark(callback, taggedId).createRequest();
    }

    public Cancelable buildGroupSettingOp(long groupId, boolean enabled, UploadCallback callback) {
        ReviewedEntry reviewedEntry = new ReviewedEntry(groupId, enabled);
        return new GetGroupSetting(callback, reviewedEntry).createRequest();
    }

    public Cancelable buildSearchByNameOp(UploadCallback callback, boolean enabled, long groupId) {
        TrialEntry trialEntry = new TrialEntry(groupId, enabled);
        return new SetSearchByName(callback, trialEntry).createRequest();
    }

    public Cancelable buildGroupNoticeOp(long groupId, boolean enabled, UploadCallback callback) {
        VerifiedEntry verifiedEntry = new VerifiedEntry(groupId, enabled);
        return new GetGroupNotice(callback, verifiedEntry).createRequest();
    }

    public Cancelable buildAdminPinnedOp(long groupId, boolean enabled, UploadCallback callback) {
        VisibleEntry visibleEntry = new VisibleEntry(groupId, enabled);
        return new SetAdminPinned(callback, visibleEntry).createRequest();
    }

    public Cancelable buildSystemRecommendOp(UploadCallback callback, boolean enabled, long groupId) {
        BannedEntry bannedEntry = new BannedEntry(groupId, enabled);
        return new SetSystemRecommend(callback, bannedEntry).createRequest();
    }

    /**
     * The boolean is sent as 1 or 0 in the RidIdEtSource payload, alongside the group and target
     * ids.
     */
    public Cancelable buildMemberListOp(UploadCallback callback, long groupId, long targetId, boolean enabled) {
        RidIdEtSource ridIdEtSource = new RidIdEtSource(groupId, targetId, enabled ? 1 : 0);
        return new GetGroupMemberList(callback, ridIdEtSource).createRequest();
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final ChatGroupManager instance = new ChatGroupManager();
    }

    public static ChatGroupManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A private constructor, so getInstance is the only way to get the manager.
     */
    private ChatGroupManager() {
    }

    /**
     * Worked case: priority 1 gives seq 1. Priority 3 at server time T gives T + 3. A priority of
     * 0 or below is stored unchanged.
     */
    public void onRevisionEvent(PhotoHolder photoHolder) {
        if (photoHolder.getSource()) {
            Subscription groupRevision = photoHolder.getPhoto();
            long groupId = groupRevision.getGroupId();
            int groupPriority = groupRevision.getPriority();
            long seq = groupPriority;
            // Priorities above 1 are offset by the current server time
            if (groupPriority > 1) {
                seq += UrlUtils.currentServerTime();
            }
            setLastSeq(groupId, seq);
        }
    }

    /**
     * On success the mark is applied through applyMemberChange. On failure, link values 1025 and
     * 1026 apply the same mark inline, while any other failure code leaves the cache untouched.
     */
    public void applyMuteStateEvent(SourceHolder joinGroupEvent) {
        if (joinGroupEvent.getSource()) {
            applyMemberChange(joinGroupEvent);
        } else {
            int errorCode = joinGroupEvent.getLink();
            if (errorCode == 1025 || errorCode == 1026) {
                MarkEntry markEntry = joinGroupEvent.getSource5();

                Optional<GroupInfo> group = findGroup(markEntry.getId());
                if (group.isPresent()) {
                    GroupInfo groupDetails = group.get();
                    groupDetails.setMuteStateOptional(Optional.of(markEntry.getMarked()));
                    saveGroup(groupDetails);
                }
            }
        }
    }

    /**
     * The group must already be cached; the mute state is wrapped in a present Optional, so after
     * this call the field is never absent.
     */
    private void applyMemberChange(SourceHolder sourceHolder) {
        MarkEntry markEntry = sourceHolder.getSource5();

        Optional<GroupInfo> group = findGroup(markEntry.getId());
        if (group.isPresent()) {
            GroupInfo groupDetails = group.get();
            groupDetails.setMuteStateOptional(Optional.of(markEntry.getMarked()));
            saveGroup(groupDetails);
        }
    }

    /**
     * A success removes the group locally. A failure is passed to handleRemovedEvent, which
     * removes it only for certain link codes.
     */
    public void handleGroupEvent(PrefsHolder prefsHolder) {
        if (prefsHolder.getSource()) {
            removeGroupLocal(prefsHolder.getPrefs().getId());
        } else {
            handleRemovedEvent(prefsHolder);
        }
    }

    /**
     * For link values 1002, 1005 or 1007 this takes the same two steps as removeGroupLocal. Other
     * failure codes keep the group.
     */
    private void handleRemovedEvent(PrefsHolder prefsHolder) {
        int errorCode = prefsHolder.getLink();
        if (errorCode == 1002 || errorCode == 1005 || errorCode == 1007) {
            GroupAnnouncementStore.getInstance().removeItem(prefsHolder.getPrefs().getId());
            deleteGroupFromDb(prefsHolder.getPrefs().getId());
        }
    }

    public void onProviderEvent(ProviderHolder providerHolder) {
        if (providerHolder.getSource()) {
            updateGroupType(providerHolder);
        }
    }

    /**
     * On success the handler is empty, so this event has no effect on local state; onWriterEvent
     * and onLoaderEvent behave the same way.
     */
    public void onRemoveEvent(ReaderStub readerStub) {
        if (readerStub.getSource()) {
            onRemoveEventNoop(readerStub);
        }
    }

    public void onWriterEvent(WriterStub writerStub) {
        if (writerStub.getSource()) {
            onWriterEventNoop(writerStub);
        }
    }

    public void onLoaderEvent(LoaderStub loaderStub) {
        if (loaderStub.getSource()) {
            onLoaderEventNoop(loaderStub);
        }
    }

    public void onGroupEvent(ResultRecord result) {
        if (result.getSource()) {
            applyGroupDetails(result);
        }
    }

    /**
     * Creates the record when missing, then copies the payload's enabled flag into the favorite
     * field.
     */
    public void applyTypeEvent(ConfigHolder configHolder) {
        if (configHolder.getSource()) {
            ToggleEntry toggleEntry = configHolder.getConfig();
            GroupInfo groupDetails = getOrCreateGroup(toggleEntry.getId());
            groupDetails.setFavorite(toggleEntry.getEnabled());
            saveGroup(groupDetails);
        }
    }

    /**
     * The active flag from the payload becomes the owner field of a cached or newly created
     * record.
     */
    public void applyEvent(ErrorHolder errorHolder) {
        if (errorHolder.getSource()) {
            ActiveEntry activeEntry = errorHolder.getError();
            GroupInfo groupDetails = getOrCreateGroup(activeEntry.getId());
            groupDetails.setOwner(activeEntry.getActive());
            saveGroup(groupDetails);
        }
    }

    /**
     * Copies the flagged value into the archived field. The record is created if it is missing.
     */
    public void applyArchivedEvent(ItemHolder itemHolder) {
        if (itemHolder.getSource()) {
            FlagEntry flagEntry = itemHolder.getItem();
            GroupInfo groupDetails = getOrCreateGroup(flagEntry.getId());
            groupDetails.setArchived(flagEntry.getFlagged());
            saveGroup(groupDetails);
        }
    }

    /**
     * The starred value becomes the join-approval-required field of a cached or new record.
     */
    public void applyJoinApprovalEvent(GenreHolder genreHolder) {
        if (genreHolder.getSource()) {
            StarEntry starEntry = genreHolder.getGenre();
            GroupInfo groupDetails = getOrCreateGroup(starEntry.getId());
            groupDetails.setJoinApprovalRequired(starEntry.getStarred());
            saveGroup(groupDetails);
        }
    }

    /**
     * The locked value is written as the pinned state. setAllowed compares against this same
     * isPinned() value.
     */
    public void applyPinnedEvent(HostHolder hostHolder) {
        if (hostHolder.getSource()) {
            LockEntry lockEntry = hostHolder.getHost();
            GroupInfo groupDetails = getOrCreateGroup(lockEntry.getId());
            groupDetails.setPinned(lockEntry.getLocked());
            saveGroup(groupDetails);
        }
    }

    public void applyGroupEvent(TextState state) {
        if (state.getSource()) {
            applyGroupSettings(state);
        }
    }

    public void applyNameEvent(ServiceHolder serviceHolder) {
        if (serviceHolder.getSource()) {
            applyNameUpdate(serviceHolder);
        }
    }

    private void onLoaderEventNoop(LoaderStub loaderStub) {
    }

    private void onRemoveEventNoop(ReaderStub readerStub) {
    }

    private void onWriterEventNoop(WriterStub writerStub) {
    }

    /**
     * saveGroupInfo runs first and saves the record under the result's start-time id, so the get()
     * that follows relies on that save reaching the cache. Guava's Optional.get() throws
     * IllegalStateException if the record is absent. A present name sets the introduction and its
     * simplified nickname; an absent name clears both. The member store is synced last.
     */
    private void applyGroupDetails(ResultRecord result) {
        saveGroupInfo(result);
        GroupInfo groupDetails = findGroup(result.getStartTime()).get();
        if (result.getSource6().getName().isPresent()) {
            groupDetails.setIntroduction(result.getSource6().getName().get());
            groupDetails.setNickname(TextConverter.toSimplified(result.getSource6().getName().get()));
        } else {
            groupDetails.setNickname("");
            groupDetails.setIntroduction("");
        }
        saveGroup(groupDetails);
        userDao().applySync(result);
    }

    /**
     * Requires both a cached group and a name. Unlike applyGroupDetails, a missing name leaves the
     * existing values unchanged instead of clearing them.
     */
    private void applyNameUpdate(ServiceHolder serviceHolder) {
        NamedStar namedStar = serviceHolder.getService();
        Optional<GroupInfo> group = findGroup(namedStar.getId());
        boolean shouldUpdate = group.isPresent() && namedStar.hasName();
        if (shouldUpdate) {
            GroupInfo groupDetails = group.get();
            groupDetails.setIntroduction(namedStar.getName());
            groupDetails.setNickname(TextConverter.toSimplified(namedStar.getName()));
            saveGroup(groupDetails);
        }
    }

    /**
     * The group id comes from the holder's count. All three text fields are set to present
     * Optionals of the state's values, replacing any earlier values.
     */
    private void applyGroupSettings(TextState state) {
        GroupInfo groupDetails = getOrCreateGroup(state.getHolder().getCount());
        groupDetails.setBulletin(Optional.of(state.getNormalized()));
        groupDetails.setLocationText(Optional.of(state.getLabel()));
        groupDetails.setRemarkText(Optional.of(state.getCaption()));
        saveGroup(groupDetails);
    }

    /**
     * The title text goes in a TextEntry sent through EditGroupIntroduction.
     */
    public Cancelable buildCreateNamedOp(UploadCallback callback, long groupId, String name) {
        return buildCreateGroupOp(callback, new TextEntry(groupId, name));
    }

    private Cancelable buildCreateGroupOp(UploadCallback callback, TextEntry titlePayload) {
        return new EditGroupIntroduction(callback, titlePayload).createRequest();
    }
}
