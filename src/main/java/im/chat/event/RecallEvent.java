/*
 * Chat event with an owner id, title, content text, a recalled flag and an optional revoke time,
 * plus read-by and read-at values that are set after construction. The constructor hands
 * thumbnailUrl to ChatEvent as its payload argument and passes the other shared fields through
 * unchanged.
 */
package im.chat.event;

import app.model.message.MessageModel.Status;

import com.google.common.base.Optional;

public final class RecallEvent extends ChatEvent {
    private final long ownerId;
    private final String title;
    private final boolean recalled;
    private final String contentText;
    /**
     * Boxed so that null can mean no revoke time; getRevokeTime turns null into Optional.absent.
     */
    private final Long revokeTime;
    /**
     * Mutable and not set by the constructor: readBy stays null and readAt stays 0 until setReadBy
     * and setReadAt are called.
     */
    private String readBy;
    private long readAt;

    public RecallEvent(String uuid, String platform, int eventType, long platformTime, long eventTime, int eventId, Status status, String extraInfo, String senderId, long ownerId, String title, String content, int priorityLevel, boolean isSentByMe, long timeout, String category, String channel, boolean recalled, String thumbnailUrl, String metadata, Long revokeTime) {
        super(uuid, platform, eventType, platformTime, eventTime, eventId, status, extraInfo, senderId, priorityLevel, isSentByMe, thumbnailUrl, category, channel, timeout, metadata);
        this.ownerId = ownerId;
        this.title = title;
        this.contentText = content;
        this.recalled = recalled;
        this.revokeTime = revokeTime;
    }

    public long getReadAt() {
        return this.readAt;
    }

    public String getReadBy() {
        return this.readBy;
    }

    public Optional<Long> getRevokeTime() {
        return Optional.fromNullable(this.revokeTime);
    }

    public String getTitle() {
        return this.title;
    }

    public String getContentText() {
        return this.contentText;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public boolean isRecalled() {
        return this.recalled;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    public void setReadBy(String readBy) {
        this.readBy = readBy;
    }
}
