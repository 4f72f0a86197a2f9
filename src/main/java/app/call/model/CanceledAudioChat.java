/*
 * Audio call event reporting a canceled chat request; it carries no data.
 */
package app.call.model;

public final class CanceledAudioChat extends BaseAudioCall {

    @Override
    public AudioCallType getType() {
        return AudioCallType.AUDIO_CHAT_CANCELED;
    }

}
