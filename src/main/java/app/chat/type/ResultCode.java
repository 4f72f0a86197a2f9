/*
 * Decodes result codes: from compares each constant's value through the private getCode and
 * returns UNKNOWN (-1) for unmatched codes; no public getter exposes the code, so conversion only
 * runs from int to constant.
 */
package app.chat.type;

public enum  ResultCode {
    // 未知请求
    UNKNOWN(-1),
    //发送成功，但序列号校验不通过
    SUCCESS_BUT_SEQUENCE_ID_INVALID(0),
    // 错误
    FAIL(1),
    // 服务器异常
    SERVER_EXCEPTION(2),
    // 登录token过期
    TOKEN_EXPIRED(3),
    // 未知错误
    UNKNOWN_ERROR(100);


    ResultCode(final int code) {
        this.value = code;
    }

    private final int value;

    private int getCode() {
        return value;
    }

    public static ResultCode from(int code) {
        for (ResultCode e : values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
