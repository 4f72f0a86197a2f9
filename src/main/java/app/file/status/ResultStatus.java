/*
 * Outcome codes; from maps an integer to its constant, so from(0) is SUCCEED and any unmatched
 * value, such as 2, yields UNKNOWN.
 */
package app.file.status;

public enum ResultStatus {

    UNKNOWN(-1),
    SUCCEED(0),
    FAILED(1);

    private final int value;

    ResultStatus(int value) {
        this.value = value;
    }

    private int getValue() {
        return value;
    }

    public static ResultStatus from(int value) {

        for (ResultStatus shape : values()) {
            if (shape.getValue() == value) return shape;
        }
        return UNKNOWN;
    }

}
