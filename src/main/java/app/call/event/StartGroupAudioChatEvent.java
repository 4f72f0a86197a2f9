/*
 * Stateless event reporting START_AUDIO_CHAT_IN_GROUP that inherits a false isEmpty from its base.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class StartGroupAudioChatEvent extends AbstractAudioChatEvent {
    public AudioCallType getCallType() {
        return AudioCallType.START_AUDIO_CHAT_IN_GROUP;
    }
}
