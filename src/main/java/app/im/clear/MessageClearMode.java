/*
 * Maps integer codes to message-clearing modes, returning UNKNOWN for any integer that no mode
 * carries.
 */
package app.im.clear;

public enum MessageClearMode {

    UNKNOWN(-1),
    REMOVE_MESSAGES(0),
    KEEP_MESSAGES(1);

    private final int value;

    MessageClearMode(final int value) {
        this.value = value;
    }

    public static MessageClearMode from(final int value) {
        // Returns on the first match, so 0 gives REMOVE_MESSAGES, while 2 falls through to
        // UNKNOWN.
        for (final MessageClearMode result : values()) {
            if (result.getValue() == value) {
                return result;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
