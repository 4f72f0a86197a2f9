/*
 * Maps integer codes to audio chat request kinds.
 */
package app.call.model;

public enum AudioChatRequestType {

    UNKNOWN(-1),

    AUDIO_CHAT_REQUEST(0),

    AUDIO_CHAT_LISTENING(1),;

    AudioChatRequestType(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants, where an unmatched code falls back to UNKNOWN: from(1) gives
     * AUDIO_CHAT_LISTENING and from(7) gives UNKNOWN.
     */
    public static AudioChatRequestType from(final int value) {
        for (AudioChatRequestType type : AudioChatRequestType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
