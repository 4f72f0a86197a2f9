/*
 * Abstract message record for chat events that adds a priority, target and source strings, a
 * deadline and an extra string on top of MessageRecord's fields. The constructor forwards the
 * shared fields to the superclass, including platform and payload, and keeps the rest itself.
 */
package im.chat.event;

import app.cache.model.message.MessageRecord;
import app.model.message.MessageModel.Status;

import com.google.common.base.Optional;

public abstract class ChatEvent extends MessageRecord {
    private final int priority;
    private final String targetUuid;
    private final String sourceId;
    private final long deadline;
    private final String extra;

    /**
     * Package-private, so only subclasses in this package can extend it; the category, channel,
     * timeout and metadata arguments are stored as targetUuid, sourceId, deadline and extra.
     */
    ChatEvent(String uuid, String platform, int eventType, long platformTime, long eventTime, int eventId, Status status, String extraInfo, String senderId, int priorityLevel, boolean isSentByMe, String payload, String category, String channel, long timeout, String metadata) {
        super(uuid, eventType, platformTime, eventTime, eventId, extraInfo, senderId, isSentByMe, status, platform, payload);
        this.priority = priorityLevel;
        this.targetUuid = category;
        this.sourceId = channel;
        this.deadline = timeout;
        this.extra = metadata;
    }

    /**
     * Zero or a negative deadline means none: 0 gives Optional.absent, while 5000 gives
     * Optional.of(5000).
     */
    public final Optional<Long> getDeadline() {
        long deadline = this.deadline;
        return 0 < deadline ? Optional.of(Long.valueOf(deadline)) : Optional.absent();
    }

    public final String getTargetUuid() {
        return this.targetUuid;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final int getPriority() {
        return this.priority;
    }
}
