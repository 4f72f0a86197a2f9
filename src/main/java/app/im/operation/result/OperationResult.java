package app.im.operation.result;

/**
 * The result "r" of entering or leaving a chat room: 0 is success, any other code a failure.
 */
public enum OperationResult {
    SUCCEED,
    FAILED;

    public static OperationResult from(int code) {
        return code == 0 ? SUCCEED : FAILED;
    }
}
