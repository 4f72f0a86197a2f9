/*
 * Immutable pairing of an integer error code with a ProcessPriority value as its detail, both
 * fixed at construction.
 */
package app.net.dto;

import app.upload.type.ProcessPriority;

public final class ErrorResult {

    private final int errorCode;
    private final ProcessPriority errorInfo;

    public ErrorResult(int errorCode, ProcessPriority errorInfo) {
        this.errorCode = errorCode;

        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ProcessPriority getErrorInfo() {
        return errorInfo;
    }
}
