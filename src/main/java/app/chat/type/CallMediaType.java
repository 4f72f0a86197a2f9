/*
 * Maps call media codes to constants: from scans values() in declaration order and returns the
 * first constant whose code matches, falling back to UNKNOWN (-1) for any unlisted code.
 */
package app.chat.type;

public enum CallMediaType {
    /**
     * 私有语音
     */
    PERSONAL_AUDIO(300),
    /**
     * 私有视频
     */
    PERSONAL_VIDEO(301),

    /**
     * 未知
     */
    UNKNOWN(-1);

    private final int value;

    CallMediaType(final int value) {
        this.value = value;
    }

    public static CallMediaType from(int value) {
        for (CallMediaType mediaType : values()) {
            if (mediaType.getValue() == value) {
                return mediaType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
