/*
 * Receives the full password once PasswordInputDialog's grid is complete.
 */
package com.melnorix.talkmessage.account.ui.payment;

public interface PasswordCallback {
    void onPasswordEntered(String input);
}
