/*
 * Reports a token check's outcome: success, or failure with an error code.
 */
package com.melnorix.talkmessage.pay.api;

public interface TokenCallback {
    void onSuccess();
    void onFailed(int error);
}
