/*
 * Chat event carrying a long duration and an active flag that setActive can change after
 * construction. Its constructor takes status before eventId, the reverse of RecallEvent, and
 * passes thumbnailUrl to ChatEvent as the payload.
 */
package im.chat.event;

import app.model.message.MessageModel.Status;

public final class StateChangeEvent extends ChatEvent {
    private final long duration;
    private boolean active;

    public StateChangeEvent(String uuid, String platform, int eventType, long platformTime, long eventTime, Status status, int eventId, String extraInfo, String senderId, long duration, int priorityLevel, boolean isSentByMe, long timeout, String category, String channel, String thumbnailUrl, String metadata, boolean active) {
        super(uuid, platform, eventType, platformTime, eventTime, eventId, status, extraInfo, senderId, priorityLevel, isSentByMe, thumbnailUrl, category, channel, timeout, metadata);
        this.duration = duration;
        this.active = active;
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
