package app.call.model;

/**
 * The user receiving the audio chat rejected the call.
 */
public final class RejectedAudioCall extends BaseAudioCall {

    @Override
    public AudioCallType getType() {
        // Maps to code 204. It holds no state, so instances are interchangeable.
        return AudioCallType.AUDIO_CHAT_REJECTED;
    }

}
