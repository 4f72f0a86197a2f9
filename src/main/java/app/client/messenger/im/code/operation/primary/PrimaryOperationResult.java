/*
 * Converts integer codes to constants and back, falling back to UNKNOWN for any integer that no
 * constant carries.
 */
package app.client.messenger.im.code.operation.primary;

public enum PrimaryOperationResult {

    UNKNOWN(-1),
    SUCCEED(0),
    FAILED(1);

    private final int value;

    PrimaryOperationResult(final int value) {
        this.value = value;
    }

    public static PrimaryOperationResult from(final int value) {
        PrimaryOperationResult result = UNKNOWN;

        // The loop never breaks, but the codes are distinct, so at most one constant matches: 1
        // gives FAILED and 7 stays UNKNOWN.
        for (final PrimaryOperationResult opCode : values()) {
            if (opCode.getValue() == value) {
                result = opCode;
            }
        }

        return result;
    }

    public int getValue() {
        return value;
    }
}
