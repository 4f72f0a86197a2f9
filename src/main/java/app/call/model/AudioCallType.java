package app.call.model;

public enum AudioCallType {

    /**
     * Group codes use the 100s and two-user codes the 200s. -1 marks an unrecognized code.
     */
    UNKNOWN(-1),

    /**
     * A request to start an audio chat in a group chat.
     */
    START_AUDIO_CHAT_IN_GROUP(101),

    /**
     * Sent to stop an audio chat in a group chat.
     */
    END_AUDIO_CHAT_IN_GROUP(102),

    /**
     * A request to start an audio chat between two users.
     */
    START_AUDIO_CHAT(201),

    /**
     * Sent to stop an audio chat between two users.
     */
    AUDIO_CHAT_END(202),

    /**
     * The audio chat request was canceled.
     */
    AUDIO_CHAT_CANCELED(203),

    /**
     * The audio chat request was rejected.
     */
    AUDIO_CHAT_REJECTED(204),

    /**
     * The audio chat request got no response.
     */
    NO_RESPONSE(205),;

    AudioCallType(int value) {
        this.value = value;
    }

    /**
     * Codes outside the listed values, such as 0 or 103, return UNKNOWN. No exception is thrown.
     */
    public static AudioCallType from(final int value) {
        for (AudioCallType type : values()) {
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
