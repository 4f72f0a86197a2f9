/*
 * Outcomes of sending or answering a call request, each with an explicit int code. Code 7 is
 * skipped, so from RESPONSE_ACCEPT_FAILED on, getValue no longer equals ordinal(): that constant
 * has ordinal 7 but code 8.
 */
package app.call.state;

public enum CallStatusCode {
    REQUEST_FAILED(0), //请求通话时，服务器错误
    REQUEST_TIME_OUT(1), //睡骨器，请求结果超时
    REQUEST_WAITE_ACCEPT(2), //发起通话请求
    REQUEST_REJECT_BY_OTHER(3),
    REQUEST_ACCEPT_TIME_OUT(4), //通话请求或应答的处理结果：超时
    REQUEST_CANCEL(5), //取消通话请求

    RESPONSE_TIME_OUT(6), //发送答复时，网络到服务器超时
    RESPONSE_ACCEPT_FAILED(8), //发送答复时，服务器没有接收到
    RESPONSE_SENDING_TIME_OUT(9),
    RESPONSE_ACCEPT_BY_OTHER_DEVICE(10), //收到应答后，发现自己的应答被，同一用户的别的设备接了
    RESPONSE_REJECT_BY_OTHER_DEVICE(11), //收到应答后，发现自己的应答被，同一用户的别的设备拒接了
    ;

    private int code;
    CallStatusCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

}
