/*
 * Shared singleton event for a canceled audio chat; the private constructor leaves the eagerly
 * built instance from getInstance as the only one.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class AudioChatCanceledEvent extends AbstractAudioChatEvent {
    private static final AudioChatCanceledEvent instance = new AudioChatCanceledEvent();

    private AudioChatCanceledEvent() {
    }

    public static AudioChatCanceledEvent getInstance() {
        return instance;
    }

    public AudioCallType getCallType() {
        return AudioCallType.AUDIO_CHAT_CANCELED;
    }
}
