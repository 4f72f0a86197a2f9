/*
 * Maps integers to result constants the same way as its primary counterpart, and UNKNOWN covers
 * any integer without a constant.
 */
package app.client.messenger.im.code.operation.secondary;

public enum SecondaryOperationResult {

    UNKNOWN(-1),
    SUCCEED(0),
    FAILED(1);

    private final int value;

    SecondaryOperationResult(final int value) {
        this.value = value;
    }

    public static SecondaryOperationResult from(final int value) {
        SecondaryOperationResult result = UNKNOWN;

        // Every constant is checked even after a hit, so -1 returns UNKNOWN by matching it and 5
        // returns UNKNOWN by default.
        for (final SecondaryOperationResult opCode : values()) {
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
