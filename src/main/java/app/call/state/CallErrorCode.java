/*
 * Call request and response failures, each with a fixed int code from 0 to 3 returned by getValue.
 */
package app.call.state;

public  enum CallErrorCode {
    REQUEST_FAILED(0), //请求通话时，服务器错误
    REQUEST_TIME_OUT(1), //睡骨器，请求结果超时
    RESPONSE_FAILED(2), //答复失败
    RESPONSE_TIME_OUT(3), //答复超时
    ;

    private int code;
    CallErrorCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
};
