/*
 * Supplies one shared GroupInfo whose every answer is a constant, so code holding it can call any
 * getter and always get a non-null value. The class keeps no per-object fields. Its only state is
 * the static INSTANCE built when the class is initialized, which getInstance hands out. Because
 * the setters drop their arguments, reading a property back after writing it gives the same
 * default as before: setRank(7) followed by getRank() still yields 0. Callers that must tell this
 * placeholder from real data can test isEmpty(), the single boolean query that answers true.
 */
package app.chat.details;

import app.group.detail.GroupInfo;
import app.notify.NotificationSound;

import com.google.common.base.Optional;

/**
 * Null-object implementation of {@link GroupInfo}.
 *
 * <p>Design notes:
 * <ul>
 *   <li>Immutable, stateless singleton.</li>
 *   <li>All mutators are no-ops.</li>
 *   <li>Queries return neutral defaults (absent optionals, empty strings, -1 ids, false flags
 *   except {@link #isEmpty()}).</li>
 * </ul>
 */
public final class EmptyGroupInfo implements GroupInfo {

    /* ---------------- Singleton ---------------- */

    private static final EmptyGroupInfo INSTANCE = new EmptyGroupInfo();

    /**
     * Restricts instantiation to this class.
     */
    private EmptyGroupInfo() {
    }

    /**
     * Returns the shared immutable instance.
     */
    public static EmptyGroupInfo getInstance() {
        // Every call returns the same object, created once during class initialization, so
        // comparing a reference with getInstance() is meaningful.
        return INSTANCE;
    }

    /* ---------------- Identity / display ---------------- */

    @Override
    public long getId() {
        // A fixed -1, the same sentinel getCreatedAt uses; no method of this class can change it.
        return -1;
    }

    @Override
    public String getDisplayName() {
        // Returns a non-null empty string rather than an Optional, unlike getName, and
        // setDisplayName does not change it.
        return "";
    }

    @Override
    public Optional<String> getName() {
        // Absent, while getDisplayName returns an empty string; code moving between the two forms
        // sees no name in either.
        return Optional.absent();
    }

    /* ---------------- Group metadata ---------------- */

    @Override
    public MaxMembers getRole() {
        // The role is a fixed constant. Since setMaxMembers is a no-op, it stays the same after
        // any setter call.
        return MaxMembers.FIVE_HUNDRED;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public long getCreatedAt() {
        // Stays -1 because setCreatedAt ignores its argument.
        return -1;
    }

    @Override
    public int getRank() {
        // The rank is 0, not the -1 used for id and creation time.
        return 0;
    }

    @Override
    public Optional<Long> getExpireTimeValue() {
        // Absent, and setExpireTime discards its value, so this stays absent after any call.
        return Optional.absent();
    }

    @Override
    public Optional<String> getQrCode() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getTag() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getNotice() {
        // Absent regardless of setNotice or clearNotice, both of which leave nothing behind.
        return Optional.absent();
    }

    @Override
    public Optional<String> getLocation() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getIntroduction() {
        return Optional.absent();
    }

    @Override
    public boolean isReadOnly() {
        // Reports false, yet the setters below still discard their input, so a false result here
        // does not mean a later set will be kept.
        return false;
    }

    /* ---------------- Member metadata ---------------- */

    @Override
    public Optional<String> getSignature() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getOwnerNick() {
        return Optional.absent();
    }

    @Override
    public Optional<Long> getLastActiveTime() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getRemark() {
        return Optional.absent();
    }

    @Override
    public Optional<Integer> getMemberCount() {
        // Absent rather than zero, so no count, not even 0, is ever reported.
        return Optional.absent();
    }

    @Override
    public Optional<Long> getJoinTime() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getRemarkName() {
        return Optional.absent();
    }

    @Override
    public Optional<Boolean> getMuteState() {
        return Optional.absent();
    }

    @Override
    public Optional<Integer> getCapacity() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getIntroTitle() {
        return Optional.absent();
    }

    @Override
    public Optional<NotificationSound> getPermission() {
        return Optional.absent();
    }

    @Override
    public Optional<Announcement> getAnnouncement() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getAvatar() {
        return Optional.absent();
    }

    @Override
    public Optional<Boolean> getNoticeEnabled() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getNickname() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getBulletinTitle() {
        return Optional.absent();
    }

    @Override
    public Optional<Integer> getRankCount() {
        return Optional.absent();
    }

    /* ---------------- Flags / identity booleans ---------------- */

    @Override
    public boolean isOwner() {
        // This and the boolean queries after it answer false, except isEmpty.
        return false;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isSecret() {
        return false;
    }

    @Override
    public boolean isJoined() {
        return false;
    }

    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public boolean isTopped() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // The only query here that answers true; it lets callers tell this object apart from a
        // populated GroupInfo.
        return true;
    }

    @Override
    public boolean isNotificationOn() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isArchived() {
        return false;
    }

    @Override
    public boolean hasPermissionFor(long memberNumber) {
        // False for every memberNumber, including zero and negative values, because the argument
        // is never read.
        return false;
    }

    @Override
    public boolean isJoinable() {
        return false;
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public boolean isRecommended() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    /* ---------------- Mutators (no-op) ---------------- */

    @Override
    public void setTag(String tag) {
    }

    /**
     * Ignored, so getNotice keeps returning absent.
     */
    @Override
    public void setNotice(String content) {
    }

    @Override
    public void setIntroduction(String introduction) {
    }

    /**
     * Nothing to clear, because getNotice is already absent.
     */
    @Override
    public void clearNotice() {
    }

    @Override
    public void setExpireTime(long expireTime) {
    }

    @Override
    public void setPermission(NotificationSound permission) {
    }

    @Override
    public void setAnnouncement(Announcement announcement) {
    }

    @Override
    public void setCreatedAt(long createdAt) {
    }

    @Override
    public void setSecretFlag(boolean enabled) {
    }

    @Override
    public void setWelcomeMessage(String message) {
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public void setAvatar(String avatar) {
    }

    /**
     * The Optional is never dereferenced, so passing null, absent or a present value has the same
     * effect, which is none.
     */
    @Override
    public void setRemarkText(Optional<String> text) {
    }

    @Override
    public void setOwnerName(String ownerName) {
    }

    @Override
    public void setLocationText(Optional<String> location) {
    }

    @Override
    public void setBulletin(Optional<String> bulletin) {
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setPinned(boolean pinned) {
    }

    @Override
    public void setArchived(boolean archived) {
    }

    /**
     * As with setRemarkText, the Optional argument is never read, so getMuteState stays absent.
     */
    @Override
    public void setMuteStateOptional(Optional<Boolean> muted) {
    }

    @Override
    public void setInviteAllowed(boolean allowed) {
    }

    @Override
    public void setOwner(boolean owner) {
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    @Override
    public void setSilenced(boolean silenced) {
    }

    @Override
    public void setJoinApprovalRequired(boolean required) {
    }

    /**
     * Ignored, so getDisplayName keeps returning the empty string.
     */
    @Override
    public void setDisplayName(String displayName) {
    }

    @Override
    public void setFavorite(boolean favorite) {
    }

    /**
     * Ignored, so getCapacity stays absent.
     */
    @Override
    public void setCapacity(int capacity) {
    }

    @Override
    public void setLastActiveTime(long time) {
    }

    /**
     * Ignored, so getMemberCount stays absent rather than returning the passed count.
     */
    @Override
    public void setMemberCount(int memberCount) {
    }

    @Override
    public void setSearchAllowed(boolean displayed) {
    }

    @Override
    public void setMuteAll(boolean joined) {
    }

    @Override
    public void setNickname(String nickname) {
    }

    @Override
    public void setWelcome(String message) {
    }

    /**
     * Ignored, so getRank keeps returning 0.
     */
    @Override
    public void setRank(int rank) {
    }

    @Override
    public void setRecommended(boolean recommended) {
    }

    @Override
    public void setJoinTime(long joinTime) {
    }

    @Override
    public void setJoinable(boolean joinable) {
    }

    @Override
    public void setSearchable(boolean searchable) {
    }

    @Override
    public void setFull(boolean full) {
    }

    @Override
    public void setMaxMembers(MaxMembers role) {
    }
}
