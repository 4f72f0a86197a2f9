package app.call.model;

/**
 * The user receiving the audio chat did not reply.
 */
public final class NoResponseAudioCall extends BaseAudioCall {

    @Override
    public AudioCallType getType() {
        // Maps to code 205. It holds no state, so instances are interchangeable.
        return AudioCallType.NO_RESPONSE;
    }

}
