/*
 * Group-chat entry in the conversation list: an immutable snapshot of the group's last message,
 * its sender content, send status and a set of per-kind event times. Each event time is compared
 * against readTime to decide whether that kind of notification is pending; getNotifications
 * gathers the pending ones and getTopNotification picks the one whose type has the highest
 * priority. Status and sender type are derived on each read rather than stored.
 */
package app.chat.model.conversation;

import app.model.message.MessageModel.Direction;
import app.model.message.MessageModel.Status;
import app.group.detail.GroupInfo;
import app.message.model.MessageContent;
import app.message.model.MessageContent.ContentType;
import app.privacy.ConversationKey;
import app.privacy.NamedEntity;
import app.state.SettingsStore;
import app.util2.UrlUtils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ConversationMessage extends TitledConversation {
    private final long announcementTime;
    private final long followedTime;
    private final GroupInfo groupInfo;
    private final long groupId;
    private final long joinRequestTime;
    private final long lastAtAllTime;
    private final long mentionTime;
    private final String name;
    private final MessageContent owner;
    private final Direction direction;
    private final Status sendStatus;
    private final String subject;
    private final List<ConversationKey> attachments;
    private final String content;
    private final long messageId;
    private final boolean deleted;
    /**
     * Time up to which the user has read; every hasNew and hasUnread check treats only an event
     * time strictly after it as pending, so an equal time counts as read, e.g. readTime 100 and
     * mentionTime 100 give no new mention.
     */
    private final long readTime;
    private final List<ConversationKey> mentions;
    private final boolean pinned;

    /**
     * Kinds of group notifications; a higher priority wins when several are pending.
     */
    public enum GroupNotificationType {
        /**
         * Declaration order differs from priority order; only the numbers decide which type wins,
         * e.g. join request (5) beats announcement (4), and NONE (0) is never added by
         * getNotifications.
         */
        NEW_JOIN_GROUP_REQUEST_RECEIVED(5),
        GROUP_ANNOUNCEMENT(4),
        NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED(1),
        NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED(3),
        NEW_BE_MENTIONED_MESSAGE_RECEIVED(2),
        NONE(0);
        
        private final int priority;

        private GroupNotificationType(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return this.priority;
        }
    }

    /**
     * One pending notification: its type and the event time that triggered it. Ordering looks only
     * at type priority, while equality and hashing use both type and time.
     */
    protected static final class GroupNotification implements Comparable<GroupNotification> {
        private final long time;
        private final GroupNotificationType type;

        public GroupNotification(GroupNotificationType type, long time) {
            this.type = type;
            this.time = time;
        }

        @Override
        public int compareTo(GroupNotification groupNotification) {
            // Ascending by priority, so Collections.max in getTopNotification yields the
            // highest-priority entry.
            return Ints.compare(getNotificationType().getPriority(), groupNotification.getNotificationType().getPriority());
        }

        public long getTime() {
            return this.time;
        }

        public GroupNotificationType getNotificationType() {
            return this.type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || GroupNotification.class != obj.getClass()) {
                return false;
            }
            GroupNotification that = (GroupNotification) obj;
            if (this.time == that.getTime() && this.type == that.getNotificationType()) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(this.type, Long.valueOf(this.time));
        }
    }

    /**
     * timestamp, unreadCount, title and lastActiveTime are passed to TitledConversation; every
     * other stored argument is kept as given.
     */
    public ConversationMessage(long messageId, GroupInfo groupInfo, int unreadCount, long timestamp, long groupId, String name, MessageContent owner, String subject, Direction direction, Status sendStatus, String content, String title, List<ConversationKey> attachments, boolean pinned, ImmutableList<NamedEntity> namedEntities, List<ConversationKey> mentions, boolean deleted, long mentionTime, long lastAtAllTime, long followedTime, long joinRequestTime, long readTime, Long lastActiveTime, long announcementTime) {
        super(timestamp, unreadCount, title, lastActiveTime);
        this.groupId = groupId;
        this.name = name;
        this.lastAtAllTime = lastAtAllTime;
        this.groupInfo = groupInfo;
        this.owner = owner;
        this.subject = subject;
        this.direction = direction;
        this.sendStatus = sendStatus;
        this.attachments = attachments;
        this.messageId = messageId;
        this.mentions = mentions;
        this.content = content;
        this.deleted = deleted;
        this.mentionTime = mentionTime;
        this.followedTime = followedTime;
        this.joinRequestTime = joinRequestTime;
        this.announcementTime = announcementTime;
        this.readTime = readTime;
        this.pinned = pinned;
    }

    /**
     * Pinned to the top of the chat list.
     */
    public boolean isSticky() {
        return this.pinned;
    }

    public boolean hasNewMention() {
        return this.readTime < this.mentionTime;
    }

    public boolean hasNewFollowedMessage() {
        return this.readTime < this.followedTime;
    }

    public boolean hasNewJoinRequest() {
        return this.readTime < this.joinRequestTime;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public List<ConversationKey> getAttachments() {
        return this.attachments;
    }

    public String getContent() {
        return this.content;
    }

    public List<ConversationKey> getMentions() {
        return this.mentions;
    }

    public long getMessageId() {
        return this.messageId;
    }

    @Override
    public ConversationType getType() {
        return ConversationType.GROUP_CHAT;
    }

    public GroupInfo getGroupInfo() {
        return this.groupInfo;
    }

    public Optional<GroupNotificationType> getTopNotification() {
        Set<GroupNotification> notifications = getNotifications();
        // An empty set gives absent. Example: readTime 50, mentionTime 80, announcementTime 90
        // yield mention (2) and announcement (4) entries, so GROUP_ANNOUNCEMENT is returned; no
        // tie between equal priorities can arise because each type is added at most once.
        return notifications.isEmpty() ? Optional.absent() : Optional.of(Collections.max(notifications).getNotificationType());
    }

    public Set<GroupNotification> getNotifications() {
        // A fresh set is built on every call from the current field values; each of the five kinds
        // is added at most once and only when its time is after readTime.
        Set<GroupNotification> notifications = new HashSet<>();
        if (hasNewFollowedMessage()) {
            notifications.add(new GroupNotification(GroupNotificationType.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED, this.followedTime));
        }
        if (hasUnreadAtAll()) {
            notifications.add(new GroupNotification(GroupNotificationType.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED, this.lastAtAllTime));
        }
        if (hasNewMention()) {
            notifications.add(new GroupNotification(GroupNotificationType.NEW_BE_MENTIONED_MESSAGE_RECEIVED, this.mentionTime));
        }
        if (hasNewJoinRequest()) {
            notifications.add(new GroupNotification(GroupNotificationType.NEW_JOIN_GROUP_REQUEST_RECEIVED, this.joinRequestTime));
        }
        if (hasNewAnnouncement()) {
            notifications.add(new GroupNotification(GroupNotificationType.GROUP_ANNOUNCEMENT, this.announcementTime));
        }
        return notifications;
    }

    public MessageContent getOwner() {
        return this.owner;
    }

    public ContentType getOwnerType() {
        // Falls back to UNKNOWN when there is no owner, which lets isSystem and isVibration run
        // without a null test.
        return hasOwner() ? getOwner().getContentType() : ContentType.UNKNOWN;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * An outgoing message still sending after it expired is shown as failed.
     */
    public Status getStatus() {
        // Only OUT combined with SENDING is rewritten; incoming messages and every other status
        // are returned as stored, and the stored sendStatus field itself never changes.
        return Direction.OUT == this.direction && Status.SENDING == this.sendStatus && UrlUtils.isExpired(getTimestamp()) ? Status.FAILED : this.sendStatus;
    }

    public String getSubject() {
        return this.subject;
    }

    public boolean hasNewAnnouncement() {
        return this.readTime < this.announcementTime;
    }

    public boolean hasUnreadAtAll() {
        return this.readTime < this.lastAtAllTime;
    }

    public boolean hasOwner() {
        // The null test must come first so isEmpty is never called on a null owner.
        return getOwner() != null && !getOwner().isEmpty();
    }

    public boolean isFromSelf() {
        return getGroupId() == SettingsStore.getInstance().getUserId();
    }

    public boolean isSystem() {
        return ContentType.SYSTEM == getOwnerType();
    }

    public boolean isVibration() {
        return ContentType.VIBRATION == getOwnerType();
    }
}
