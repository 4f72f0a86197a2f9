/*
 * A lazily created singleton that prefixes each message with a fixed socket tag and hands it to
 * AsyncLog.info while enabled is true; log is synchronized on the single instance.
 */
package com.melnorix.talkmessage.unlock;

import app.log.AsyncLog;

public class UnlockLogger {

    /**
     * Whether logging of the unlock process is enabled.
     */
    private boolean enabled = true;

    private UnlockLogger() {

    }

    public static UnlockLogger getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void log(String msg) {
        if (enabled == true) {
            AsyncLog.info("[socket] Unlock_Log: " + msg);
        }

    }

    private static class InstanceHolder {
        public static final UnlockLogger instance = new UnlockLogger();
    }
}
