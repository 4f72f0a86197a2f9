/*
 * Maps integer codes to conversation scopes, with UNKNOWN for any integer that has no scope.
 */
package app.im.code;

public enum ConversationScope {

    UNKNOWN(-1),
    /**
     * No constant uses 0, so from(0) yields UNKNOWN.
     */
    SPECIFIED_CONVERSATIONS(1),
    ALL_CONVERSATIONS(2),
    SUPER_GROUP_CONVERSATIONS(3);

    private final int value;

    ConversationScope(final int value) {
        this.value = value;
    }

    public static ConversationScope from(final int value) {
        for (final ConversationScope result : values()) {
            if (result.getValue() == value) {
                return result;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    /**
     * Renders the numeric code instead of the name, so ALL_CONVERSATIONS concatenates as "2".
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
