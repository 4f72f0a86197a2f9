/*
 * End-of-call event for a two-user audio chat, carrying the id of the call it ends.
 */
package app.call.model;

public final class AudioChatEnd extends BaseAudioCall {

    public AudioChatEnd(final long callId) {
        this.callId = callId;
    }

    @Override
    public AudioCallType getType() {
        return AudioCallType.AUDIO_CHAT_END;
    }

    public long getCallId() {
        return callId;
    }

    private final long callId;

}
