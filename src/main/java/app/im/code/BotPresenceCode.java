/*
 * Decodes an integer reply code into SUCCEED, BOT_NOT_PRESENT or UNKNOWN.
 */
package app.im.code;

public enum BotPresenceCode {

    UNKNOWN(-1),
    SUCCEED(0),
    BOT_NOT_PRESENT(1);

    private final int value;

    BotPresenceCode(final int value) {
        this.value = value;
    }

    /**
     * Private, so callers can decode an integer through from but cannot read a constant's code
     * back.
     */
    private int getValue() {
        return value;
    }

    public static BotPresenceCode from(final int value) {
        for (final BotPresenceCode result : values()) {
            if (result.getValue() == value) {
                return result;
            }
        }

        return UNKNOWN;
    }

}
