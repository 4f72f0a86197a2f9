/*
 * Call outcome and audio events, each with an int code from 0 to 10 that matches its declaration
 * order.
 */
package app.chat.model3;

public enum  CallResult {
    INIT_FAILED(0),
    SUCCESS(1),
    STOPPED(2),
    REJECTED(3),
    CANCEL(4),
    ANSWER(5),

    AUDIO_START(6),
    AUDIO_END(7),

    CALL_TIMEOUT(8),
    ANSWER_TIMEOUT(9),
    RECEIVED_REQUEST_TIMEOUT(10),
    ;
    private int code;
    CallResult(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}
