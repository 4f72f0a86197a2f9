/*
 * Immutable pair of an integer result code and a Platform value as its detail, set at
 * construction.
 */
package app.net.dto;

import app.session.state.Platform;

public final class ResultStatus {

    private final int code;
    private final Platform detail;

    public ResultStatus(int code, Platform detail) {
        this.code = code;

        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public Platform getDetail() {
        return detail;
    }
}
