/*
 * Receives the result of a relogin started by the online-status observer; success only prints a
 * log line and failure does nothing.
 */
package com.melnorix.talkmessage.account;

class AutoLoginCallback implements NimManager.LoginCallback{

    AutoLoginCallback(NimManager nimManager) {

    }

    @Override
    public void onSuccess() {
        System.out.println("nim ======  自动登录成功");
    }

    @Override
    public void onFailed() {

    }
}
