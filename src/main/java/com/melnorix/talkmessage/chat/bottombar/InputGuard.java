/*
 * Declares a single readiness check, isReady, with no state of its own.
 */
package com.melnorix.talkmessage.chat.bottombar;

public interface InputGuard {

    boolean isReady();
}
