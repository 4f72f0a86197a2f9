/*
 * Maps integer outcome codes 0 to 5 to constants and returns UNKNOWN for any other integer.
 */
package app.im.code;

public enum DialogistBlockCode {

    UNKNOWN(-1),
    SUCCEEDED(0),
    /**
     * These numbers differ from FrequencyResultCode, which uses 3, 4 and 5 for the same names, so
     * the two enums cannot share raw codes.
     */
    IN_DIALOGIST_BLACKLIST(1),
    DIALOGIST_IN_YOUR_BLACKLIST(2),
    DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS(3),
    MEMBER_CHAT_BE_PROHIBITED(4),
    BE_PROHIBITED_BY_MANAGER(5);

    private final int value;

    DialogistBlockCode(final int value) {
        this.value = value;
    }

    public static DialogistBlockCode from(final int value) {
        DialogistBlockCode result = UNKNOWN;

        // No break: the last match would win, but the codes are unique, so 3 gives
        // DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS.
        for (final DialogistBlockCode type : values()) {
            if (type.getValue() == value) {
                result = type;
            }
        }

        return result;
    }

    public int getValue() {
        return value;
    }
}
