package app.notify.event.group;

import app.call.model.AudioChatRequestType;

/**
 * A private call request signal, with the call kind requested. Listeners receive it as it was dispatched.
 */
public final class GroupUpdateEvent {
    private final int level;
    private final long ownerId;
    private final AudioChatRequestType kind;
    private final long createdAt;
    private final long sequence;
    private final String description;
    private final long updatedAt;
    private final long lastReadAt;
    private final String summary;

    public GroupUpdateEvent(int level, long ownerId, AudioChatRequestType kind, long createdAt, long sequence, String description, long updatedAt, long lastReadAt, String summary) {
        this.level = level;
        this.ownerId = ownerId;
        this.kind = kind;
        this.createdAt = createdAt;
        this.sequence = sequence;
        this.description = description;
        this.updatedAt = updatedAt;
        this.lastReadAt = lastReadAt;
        this.summary = summary;
    }

    public int getErrorCode() {
        return level;
    }

    public long getFromUserId() {
        return ownerId;
    }

    public AudioChatRequestType getRequestType() {
        return kind;
    }

    public long getToUserId() {
        return createdAt;
    }

    public long getTimeoutSeconds() {
        return sequence;
    }

    public String getSessionId() {
        return description;
    }
}
