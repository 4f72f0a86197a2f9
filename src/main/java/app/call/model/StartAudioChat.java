/*
 * Event requesting the start of a two-user audio chat; it carries no data.
 */
package app.call.model;

public final class StartAudioChat extends BaseAudioCall {

    @Override
    public AudioCallType getType() {
        return AudioCallType.START_AUDIO_CHAT;
    }

}
