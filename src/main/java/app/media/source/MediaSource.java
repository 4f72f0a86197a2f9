package app.media.source;

/**
 * Why the server closed the session, the "tp" of its CLOSE message; REPEAT_LOGIN when the account
 * signed in elsewhere. Any other number reads as UNKNOWN.
 */
public enum MediaSource {
    UNKNOWN(-1),
    REPEAT_LOGIN(1);

    private final int value;

    MediaSource(int value) {
        this.value = value;
    }

    public static MediaSource from(int value) {
        for (MediaSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
