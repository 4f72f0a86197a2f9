/*
 * Mutable detail record for a group chat that implements GroupInfo with one field per property,
 * mostly Guava Optionals that start absent. Each setter writes one field and each getter reads one
 * field, but the pairs are set by the field, not by the method names: setSearchAllowed feeds
 * isPinned, setMuteAll feeds isFull and setSubtitle feeds getNotice. Trace a property through its
 * field before changing either side. Most string setters turn empty text into absent with
 * Strings.emptyToNull. A few getters derive their result: the display name, the join time, the
 * joined check, the QR code URL and the permission check.
 */
package app.chat.details;

import app.chat.json.IdListParser;
import app.group.detail.GroupInfo;
import app.notify.NotificationSound;
import app.util.FixedIdentified;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class ChatDetails extends FixedIdentified implements GroupInfo {

    private boolean pinned;
    /**
     * Raw id-list text written by setNotice. getDescription returns it unchanged and
     * hasPermissionFor parses it.
     */
    private String permittedIds;
    /**
     * readOnly, muted, submitVerify and isTop start true, so isReadOnly, isMuted, isLocked and
     * isFull report true until setFavorite, setOwner, setJoinApprovalRequired or setMuteAll store
     * false.
     */
    private boolean readOnly = true;
    private boolean muted = true;
    private boolean submitVerify = true;
    private boolean isTop = true;
    /**
     * searchAllowed, hidden, visible and recommended start false. They back isPinned, isArchived,
     * isVisible and isRecommended.
     */
    private boolean searchAllowed = false;
    private boolean hidden = false;
    private boolean visible = false;
    private boolean recommended = false;
    private Optional<String> name = Optional.absent();
    private Optional<String> nickname = Optional.absent();
    private Optional<String> avatar = Optional.absent();
    private Optional<String> bulletinTitle = Optional.absent();
    private Optional<String> remark = Optional.absent();
    private Optional<Integer> memberCount = Optional.absent();
    private Optional<Integer> local = Optional.absent();
    private Optional<Long> lastActiveTime = Optional.absent();
    private Optional<Long> expireTime = Optional.absent();
    private Optional<NotificationSound> permission = Optional.absent();
    private Optional<Boolean> muteState = Optional.absent();
    private Optional<Boolean> noticeEnabled = Optional.absent();
    private Optional<String> location = Optional.absent();
    private Optional<String> stickTop = Optional.absent();
    private Optional<String> remarkName = Optional.absent();
    private Optional<String> ownerNick = Optional.absent();
    private Optional<String> signature = Optional.absent();
    private Optional<String> description = Optional.absent();
    /**
     * Holds the value from setExpireTime. getJoinTime exposes it only while it is positive.
     */
    private long joinTime;
    private MaxMembers maxMembers;
    private boolean secret;
    private GroupInfo.Announcement announcement;
    private boolean whiteList;
    private int unreadCount;
    /**
     * Written by setMemberCount and read by getCapacity and isFavorite.
     */
    private Optional<Integer> capacity;
    private long createTime;
    private boolean maskSwipe;
    private boolean self;

    /**
     * Sets the remaining defaults. joinTime -1 makes getJoinTime absent, maxMembers starts at
     * FIVE_HUNDRED for getRole, and whiteList true makes isSearchable report true before
     * setArchived is called.
     */
    public ChatDetails(long uid) {
        super(uid);
        Optional.absent();
        Optional.absent();
        joinTime = -1L;
        maxMembers = MaxMembers.FIVE_HUNDRED;
        secret = false;
        announcement = null;
        whiteList = true;
        unreadCount = 0;
        capacity = Optional.absent();
        createTime = 0L;
        maskSwipe = false;
        self = false;
    }

    @Override
    public Optional<String> getAvatar() {
        return avatar;
    }

    @Override
    public boolean isNotificationOn() {
        // The value comes from setMuteStateOptional. An absent value counts as off.
        return getNoticeEnabled().or(false);
    }

    @Override
    public Optional<String> getNotice() {
        return description;
    }

    @Override
    public Optional<String> getOwnerNick() {
        return ownerNick;
    }

    @Override
    public void setInviteAllowed(boolean allowed) {
        // Stores into muteState, which getMuteState returns and isPrivate reads. clearNotice also
        // comes through here with true.
        muteState = Optional.of(allowed);
    }

    @Override
    public void setSearchAllowed(boolean searchAllowed) {
        this.searchAllowed = searchAllowed;
    }

    @Override
    public void setJoinApprovalRequired(boolean submitVerify) {
        this.submitVerify = submitVerify;
    }

    @Override
    public Optional<String> getIntroduction() {
        return description;
    }

    @Override
    public void setSilenced(boolean maskSwipe) {
        this.maskSwipe = maskSwipe;
    }

    @Override
    public long getCreatedAt() {
        return createTime;
    }

    @Override
    public boolean isPinned() {
        // Returns the flag written by setSearchAllowed. The separate pinned field written by
        // setPinned is what isSecret returns.
        return searchAllowed;
    }

    @Override
    public final boolean isFavorite() {
        // True only when capacity is present and above zero. setMemberCount(0) or never calling it
        // gives false, and setMemberCount(3) gives true.
        return getCapacity().or(0) > 0;
    }

    @Override
    public final Optional<Integer> getCapacity() {
        return capacity;
    }

    @Override
    public Optional<String> getTag() {
        return stickTop;
    }

    @Override
    public void clearNotice() {
        // Stores muteState = true through setInviteAllowed, so isPrivate returns true afterwards.
        // The description text read by getNotice stays as it was.
        setInviteAllowed(true);
    }

    @Override
    public boolean isOwner() {
        return self;
    }

    @Override
    public void setTag(String message) {
        // The result is not stored.
        Optional.fromNullable(Strings.emptyToNull(message));
    }

    @Override
    public boolean isArchived() {
        return hidden;
    }

    @Override
    public void setNotice(String permittedIds) {
        this.permittedIds = permittedIds;
    }

    @Override
    public void setIntroduction(String signature) {
        // Writes name, which getName, isTopped and getDisplayName read. Passing "" or null leaves
        // name absent.
        name = Optional.fromNullable(Strings.emptyToNull(signature));
    }

    @Override
    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public Optional<String> getLocation() {
        return location;
    }

    @Override
    public Optional<Long> getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public boolean isDisplayed() {
        return maskSwipe;
    }

    @Override
    public void setLevel(int level) {
        // The level is kept in memberCount, which getMemberCount returns.
        this.memberCount = Optional.of(level);
    }

    @Override
    public final int getRank() {
        return unreadCount;
    }

    @Override
    public void setPinned(boolean isTop) {
        this.pinned = isTop;
    }

    @Override
    public boolean isJoinable() {
        return secret;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isSearchable() {
        return whiteList;
    }

    @Override
    public final void setCapacity(int unreadCount) {
        // Writes unreadCount, the value getRank returns. getCapacity is not affected.
        this.unreadCount = unreadCount;
    }

    @Override
    public final void setMemberCount(int total) {
        // Writes capacity, so this call decides isFavorite and getCapacity.
        capacity = Optional.of(total);
    }

    @Override
    public void setAnnouncement(GroupInfo.Announcement announcement) {
        this.announcement = announcement;
    }

    @Override
    public void setAvatar(String avatarUrl) {
        // Stores the text, or absent if it is empty, in ownerNick, which getOwnerNick returns.
        ownerNick = Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    @Override
    public void setCreatedAt(long joinTime) {
        // Writes lastActiveTime, which getLastActiveTime returns and isJoined compares with server
        // time.
        lastActiveTime = Optional.of(joinTime);
    }

    @Override
    public void setPermission(NotificationSound permission) {
        this.permission = Optional.fromNullable(permission);
    }

    @Override
    public void setDisplayName(String owner) {
        // Unlike most setters here, empty text stays present, because only null becomes absent.
        remark = Optional.fromNullable(owner);
    }

    @Override
    public void setMuteAll(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public void setOwnerName(String permission) {
        // Writes bulletinTitle, the fallback getDisplayName uses when no name is set.
        bulletinTitle = Optional.fromNullable(permission);
    }

    @Override
    public void setMaxMembers(MaxMembers maxMembers) {
        this.maxMembers = maxMembers;
    }

    @Override
    public void setLastActiveTime(long lastActiveTime) {
        // Writes expireTime, which getExpireTimeValue returns.
        this.expireTime = Optional.of(lastActiveTime);
    }

    @Override
    public boolean isPrivate() {
        // Reads the value from setInviteAllowed or clearNotice. An absent value counts as false.
        return getMuteState().or(false);
    }

    @Override
    public String getDescription() {
        return permittedIds;
    }

    @Override
    public void setDescription(String announcement) {
        // The result is not stored.
        Optional.fromNullable(Strings.emptyToNull(announcement));
    }

    @Override
    public boolean isTopped() {
        // True when name is present and non-empty. Because setIntroduction already filters empty
        // text, this matches name being present.
        return !Strings.isNullOrEmpty(getName().or(""));
    }

    @Override
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    @Override
    public void setArchived(boolean whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public Optional<NotificationSound> getPermission() {
        return permission;
    }

    @Override
    public boolean isSecret() {
        return pinned;
    }

    @Override
    public Optional<GroupInfo.Announcement> getAnnouncement() {
        return Optional.fromNullable(announcement);
    }

    @Override
    public String getDisplayName() {
        // Uses name when isTopped holds, so get() runs only on a present value. Otherwise it uses
        // the bulletin title or "". For example, name absent and bulletinTitle "Club" gives
        // "Club", and both absent gives "".
        return isTopped() ? getName().get() : getBulletinTitle().or("");
    }

    @Override
    public Optional<Long> getJoinTime() {
        long lastJoin = joinTime;
        // Only a strictly positive value is exposed. The default -1, or 0 from setExpireTime(0),
        // gives absent.
        return 0L < lastJoin ? Optional.of(lastJoin) : Optional.<Long>absent();
    }

    @Override
    public Optional<Integer> getMemberCount() {
        return memberCount;
    }

    @Override
    public Optional<String> getName() {
        return name;
    }

    @Override
    public void setLocationText(Optional<String> locationText) {
        // The Optional is stored as passed and returned by getTag.
        stickTop = locationText;
    }

    @Override
    public void setSubtitle(String intro) {
        // Feeds getNotice, getIntroduction and getSignature, which all return the same description
        // field.
        description = Optional.fromNullable(Strings.emptyToNull(intro));
    }

    @Override
    public Optional<String> getRemark() {
        return remark;
    }

    @Override
    public void setSecretFlag(boolean secret) {
        this.secret = secret;
    }

    @Override
    public void setWelcome(String nickname) {
        // Writes avatar, which getAvatar returns and getQrCode resolves.
        avatar = Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    @Override
    public Optional<Boolean> getMuteState() {
        return muteState;
    }

    @Override
    public boolean isLocked() {
        return submitVerify;
    }

    @Override
    public void setMuteStateOptional(Optional<Boolean> mute) {
        // Feeds noticeEnabled, and so isNotificationOn. An absent Optional turns notifications
        // off.
        this.noticeEnabled = mute;
    }

    @Override
    public Optional<String> getNickname() {
        return signature;
    }

    @Override
    public boolean isFull() {
        return isTop;
    }

    @Override
    public void setJoinTime(long joinTime) {
        // Writes createTime, which getCreatedAt returns.
        this.createTime = joinTime;
    }

    @Override
    public Optional<String> getRemarkName() {
        return remarkName;
    }

    @Override
    public Optional<Integer> getRankCount() {
        return local;
    }

    @Override
    public void setRemarkText(Optional<String> remarkText) {
        this.remarkName = remarkText;
    }

    @Override
    public MaxMembers getRole() {
        return maxMembers;
    }

    @Override
    public void setWelcomeMessage(String welcomeMessage) {
        // Writes signature, which getNickname returns.
        this.signature = Optional.fromNullable(Strings.emptyToNull(welcomeMessage));
    }

    @Override
    public void setFavorite(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isJoined() {
        // An absent lastActiveTime becomes 0, and zero or negative times count as joined at once.
        // For example, 0 gives true and a time later than the current server time gives false
        // until that time is reached.
        long join = getLastActiveTime().or(0L);
        // A value of 1 never counts; a positive time counts once it has passed.
        return join != 1L && (0L >= join || UrlUtils.currentServerTime() >= join);
    }

    @Override
    public Optional<String> getQrCode() {
        Optional<String> avatar = getAvatar();
        // Resolves the avatar set by setWelcome through UrlUtils.resolveUrl on each call. An
        // absent avatar stays absent and resolveUrl is not called.
        return avatar.isPresent() ? Optional.of(UrlUtils.resolveUrl(avatar.get())) : Optional.<String>absent();
    }

    @Override
    public void setExpireTime(long expireTime) {
        // Writes joinTime, the field behind getJoinTime.
        this.joinTime = expireTime;
    }

    @Override
    public void setJoinable(boolean hidden) {
        // Writes hidden, which isArchived returns.
        this.hidden = hidden;
    }

    @Override
    public Optional<String> getIntroTitle() {
        return nickname;
    }

    @Override
    public void setNickname(String nickname) {
        // Empty text stays present here, because only null becomes absent. getIntroTitle returns
        // this value.
        this.nickname = Optional.fromNullable(nickname);
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setBulletin(Optional<String> bulletinTitle) {
        // The Optional is stored in location, which getLocation returns.
        this.location = bulletinTitle;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public Optional<Boolean> getNoticeEnabled() {
        return noticeEnabled;
    }

    @Override
    public Optional<Long> getExpireTimeValue() {
        return expireTime;
    }

    @Override
    public void setFull(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setOwner(boolean owner) {
        // Writes muted, which isMuted returns. It starts true.
        this.muted = owner;
    }

    @Override
    public boolean hasPermissionFor(long uid) {
        // Returns false for null or empty text without parsing, so a record with no id list never
        // grants access.
        if (Strings.isNullOrEmpty(permittedIds)) {
            return false;
        }
        // Parses the whole list on each call and checks whether it contains uid. The result
        // depends on IdListParser's format.
        return IdListParser.parseIdList(permittedIds).contains(uid);
    }

    @Override
    public Optional<String> getSignature() {
        return description;
    }

    @Override
    public void setRank(int localRank) {
        local = Optional.of(localRank);
    }

    @Override
    public void setSearchable(boolean self) {
        // Writes self, which isOwner returns.
        this.self = self;
    }

    @Override
    public Optional<String> getBulletinTitle() {
        return bulletinTitle;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a details object never reports itself empty.
        return false;
    }

    /**
     * Announcement value built from constructor arguments. getTimestamp returns timestamp,
     * getStartTime returns the version argument, getAuthor returns summary and getSender returns
     * kind.
     */
    public static final class GroupAnnouncement implements GroupInfo.Announcement {
        private final long timestamp;
        private final String text;
        private final Sender kind;
        private String summary;
        private long version;

        public GroupAnnouncement(long timestamp, String text, Sender kind, String summary,
                                 long version) {
            this.timestamp = timestamp;
            this.text = text;
            this.kind = kind;
            this.summary = summary;
            this.version = version;
        }

        @Override
        public long getStartTime() {
            return version;
        }

        @Override
        public String getAuthor() {
            return summary;
        }

        @Override
        public Sender getSender() {
            return kind;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Sender for an announcement with a fixed id, name and title. getAlias turns a null or
         * empty title into absent.
         */
        public static final class AnnouncementAuthor implements Sender {

            private final long id;
            private final String name;
            private final String title;

            public AnnouncementAuthor(long id, String name, String title) {
                this.id = id;
                this.name = name;
                this.title = title;
            }

            @Override
            public long getUid() {
                return id;
            }

            @Override
            public Optional<String> getAlias() {
                return Optional.fromNullable(Strings.emptyToNull(title));
            }

            @Override
            public String getName() {
                return name;
            }
        }
    }
}
