/*
 * Event requesting the start of an audio chat in a group; it carries no data.
 */
package app.call.model;

public final class StartAudioChatInGroup extends BaseAudioCall {

    @Override
    public AudioCallType getType() {
        return AudioCallType.START_AUDIO_CHAT_IN_GROUP;
    }

}
