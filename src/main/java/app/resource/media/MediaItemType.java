/*
 * Maps media type codes 1 to 5 to constants. from scans values() and returns UNKNOWN for any other
 * code, such as 0 or 6.
 */
package app.resource.media;

public enum MediaItemType {
    UNKNOWN(-1), VIDEO(1), GIF(2), IMAGE(3), STICKER(4), PREDEFINED(5);

    private final int code;

    MediaItemType(int code) {
        this.code = code;
    }

    public static MediaItemType from(int value) {
        for (MediaItemType item : values()) {
            if (item.getValue() == value) return item;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return code;
    }
}
