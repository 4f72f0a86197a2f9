/*
 * Event for ending a group audio chat that holds the group call id set at construction and always
 * reports END_AUDIO_CHAT_IN_GROUP.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class EndGroupAudioChatEvent extends AbstractAudioChatEvent {
    private final long groupCallId;

    public EndGroupAudioChatEvent(long groupCallId) {
        this.groupCallId = groupCallId;
    }

    public AudioCallType getCallType() {
        return AudioCallType.END_AUDIO_CHAT_IN_GROUP;
    }

    public long getGroupCallId() {
        return this.groupCallId;
    }
}
