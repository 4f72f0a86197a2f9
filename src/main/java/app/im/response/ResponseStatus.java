/*
 * Maps integer status codes to constants and defaults to UNKNOWN.
 */
package app.im.response;

public enum ResponseStatus {

    UNKNOWN(-1),
    SUCCEED(0),
    RESPONDED(1),
    EXPIRED(2);

    private final int value;

    ResponseStatus(final int value) {
        this.value = value;
    }

    public static ResponseStatus from(final int value) {
        ResponseStatus status = UNKNOWN;

        for (final ResponseStatus responseStatus : values()) {
            if (responseStatus.getValue() == value) {
                status = responseStatus;
            }
        }

        return status;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only SUCCEED counts, so RESPONDED (1) and EXPIRED (2) fail and from(1).isSuccess() is false.
     */
    public boolean isSuccess() {
        return this == SUCCEED;
    }
}
