/*
 * Audio event for an ended chat that holds the call id given at construction and always reports
 * AUDIO_CHAT_END.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class AudioChatEndEvent extends AbstractAudioChatEvent {
    private final long callId;

    public AudioChatEndEvent(long callId) {
        this.callId = callId;
    }

    public AudioCallType getCallType() {
        return AudioCallType.AUDIO_CHAT_END;
    }

    public long getCallId() {
        return this.callId;
    }
}
