/*
 * Contract for a group's mutable detail record: a large set of getters and setters that
 * implementations back with their own state. Values that may be missing come back as Guava
 * Optional, while values that are always present use plain types. It also extends Emptiable and
 * Identified. Two nested types support it. MaxMembers maps a member cap number onto one of four
 * fixed tiers. Announcement, with its nested Sender, describes a posted announcement and who
 * posted it.
 */
package app.group.detail;

import app.notify.NotificationSound;
import app.util.Emptiable;
import app.util.Identified;

import com.google.common.base.Optional;

/**
 * The interface fixes no defaults, ranges or validation, so each implementation decides what its
 * setters accept and what its Optional getters return before anything has been set.
 */
public interface GroupInfo extends Emptiable, Identified {
    Optional<String> getAvatar();

    boolean isNotificationOn();

    Optional<String> getNotice();

    Optional<String> getOwnerNick();

    void setInviteAllowed(boolean inviteAllowed);

    void setSearchAllowed(boolean searchAllowed);

    void setJoinApprovalRequired(boolean required);

    Optional<String> getIntroduction();

    void setSilenced(boolean silenced);

    long getCreatedAt();

    boolean isPinned();

    boolean isFavorite();

    Optional<Integer> getCapacity();

    Optional<String> getTag();

    void clearNotice();

    boolean isOwner();

    void setTag(String tag);

    boolean isArchived();

    void setNotice(String notice);

    void setIntroduction(String introduction);

    boolean isRecommended();

    Optional<String> getLocation();

    Optional<Long> getLastActiveTime();

    boolean isDisplayed();

    void setLevel(int level);

    int getRank();

    void setPinned(boolean pinned);

    boolean isJoinable();

    boolean isMuted();

    boolean isSearchable();

    void setCapacity(int capacity);

    void setMemberCount(int count);

    void setAnnouncement(Announcement announcement);

    void setAvatar(String avatar);

    void setCreatedAt(long createdAt);

    void setPermission(NotificationSound permission);

    void setDisplayName(String displayName);

    void setMuteAll(boolean muted);

    void setOwnerName(String ownerName);

    void setMaxMembers(MaxMembers maxMembers);

    void setLastActiveTime(long lastActiveTime);

    boolean isPrivate();

    String getDescription();

    void setDescription(String description);

    boolean isTopped();

    void setRecommended(boolean recommended);

    void setArchived(boolean archived);

    Optional<NotificationSound> getPermission();

    boolean isSecret();

    Optional<Announcement> getAnnouncement();

    String getDisplayName();

    Optional<Long> getJoinTime();

    Optional<Integer> getMemberCount();

    Optional<String> getName();

    /**
     * Unlike most setters here, this one, setRemarkText, setBulletin and setMuteStateOptional take
     * an Optional, so callers wrap the value instead of passing it bare.
     */
    void setLocationText(Optional<String> location);

    void setSubtitle(String subtitle);

    Optional<String> getRemark();

    void setSecretFlag(boolean secret);

    void setWelcome(String welcome);

    Optional<Boolean> getMuteState();

    boolean isLocked();

    void setMuteStateOptional(Optional<Boolean> muteState);

    Optional<String> getNickname();

    boolean isFull();

    void setJoinTime(long joinTime);

    Optional<String> getRemarkName();

    Optional<Integer> getRankCount();

    void setRemarkText(Optional<String> remark);

    MaxMembers getRole();

    void setWelcomeMessage(String welcomeMessage);

    void setFavorite(boolean favorite);

    boolean isJoined();

    Optional<String> getQrCode();

    void setExpireTime(long expireTime);

    void setJoinable(boolean joinable);

    Optional<String> getIntroTitle();

    void setNickname(String nickname);

    boolean isReadOnly();

    void setBulletin(Optional<String> bulletin);

    boolean isVisible();

    Optional<Boolean> getNoticeEnabled();

    Optional<Long> getExpireTimeValue();

    void setFull(boolean full);

    void setOwner(boolean owner);

    boolean hasPermissionFor(long permission);

    Optional<String> getSignature();

    void setRank(int rank);

    void setSearchable(boolean searchable);

    Optional<String> getBulletinTitle();

    /**
     * Fixed tiers for a group's member cap, each storing its cap as an int; for example,
     * TWO_THOUSAND holds 2000.
     */
    enum MaxMembers {
        FIVE_HUNDRED(500),
        ONE_THOUSAND(1000),
        TWO_THOUSAND(2000),
        TEN_THOUSAND(10000);

        private final int value;

        MaxMembers(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order for an exact cap match. Any number that is not
         * one of the four tiers, such as 3000 or 0, falls back to FIVE_HUNDRED, so the result is
         * never null and no exception is thrown.
         */
        public static MaxMembers from(int value) {
            for (MaxMembers member : values()) {
                if (member.getValue() == value) {
                    return member;
                }
            }
            return FIVE_HUNDRED;
        }

        /**
         * Returns the cap the constant was built with, which is the same number that from matches
         * against.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Read-only view of an announcement: its text, author, start time and timestamp as plain
     * values, plus the Sender who posted it.
     */
    interface Announcement {
        long getStartTime();

        String getAuthor();

        Sender getSender();

        String getText();

        long getTimestamp();

        /**
         * Identifies the poster by a numeric uid and a name; the alias is an Optional because it
         * may be missing.
         */
        interface Sender {
            long getUid();

            Optional<String> getAlias();

            String getName();
        }
    }
}
