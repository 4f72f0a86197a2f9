/*
 * Stateless, non-empty audio event whose call type is always AUDIO_CHAT_REJECTED.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class AudioChatRejectedEvent extends AbstractAudioChatEvent {
    public AudioCallType getCallType() {
        return AudioCallType.AUDIO_CHAT_REJECTED;
    }
}
