/*
 * Interface with no methods, used as the callback type of LoginGuard.checkLogin.
 */
package com.melnorix.talkmessage.pay.login.callback;

public interface LoginCheckCallback {
}
