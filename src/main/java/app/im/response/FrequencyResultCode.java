/*
 * Decodes integer response codes 0 to 5 into constants and falls back to UNKNOWN for anything
 * else.
 */
package app.im.response;

public enum FrequencyResultCode {

    UNKNOWN(-1),
    SUCCEEDED(0),
    TOO_FREQUENTLY(1),
    PERMISSION_DENIED(2),
    IN_DIALOGIST_BLACKLIST(3),
    DIALOGIST_IN_YOUR_BLACKLIST(4),
    DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS(5);

    private final int value;

    FrequencyResultCode(final int value) {
        this.value = value;
    }

    /**
     * Private, so decoding only runs one way, through from.
     */
    private int getValue() {
        return value;
    }

    public static FrequencyResultCode from(final int value) {
        FrequencyResultCode result = UNKNOWN;
        // No break: every constant is compared, and since the codes are unique, 4 yields
        // DIALOGIST_IN_YOUR_BLACKLIST.
        for (final FrequencyResultCode opCode : values()) {
            if (opCode.getValue() == value) {
                result = opCode;
            }
        }
        return result;
    }
}
