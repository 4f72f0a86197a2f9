package app.media.source;

/**
 * Why the server closed the session, the "tp" of its CLOSE message: the account signed in
 * elsewhere, was deleted, was banned (the close then carries the operator and the ban length), or
 * the session was ended from another device. Any other number reads as UNKNOWN.
 */
public enum MediaSource {
    UNKNOWN(-1),
    REPEAT_LOGIN(1),
    ACCOUNT_REMOVED(2),
    CURRENT_USER_BE_BANNED(3),
    DISCONNECT_BY_OTHER(4);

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
