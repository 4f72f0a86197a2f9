// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): the answer of a
// sign-in call (code, GeYan user id, and the message, JSON text).
package com.g.gysdk;

public class GYResponse {
    /** The code this stand-in answers with: the sign-in service is not there. */
    public static final int UNAVAILABLE = -1;

    private final int code;
    private final String gyuid;
    private final String msg;

    public GYResponse(int code, String gyuid, String msg) {
        this.code = code;
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{code=" + code + ", gyuid='" + gyuid + "', msg='" + msg + "'}";
    }
}
