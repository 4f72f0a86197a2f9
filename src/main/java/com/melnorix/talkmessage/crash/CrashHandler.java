package com.melnorix.talkmessage.crash;

import android.content.Context;

import app.log.AsyncLog;

/**
 * Process-wide handler for uncaught exceptions, installed by SplashActivity: the exception is
 * written to the app log, then passed to the handler that was in place before, which ends the
 * process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second instance must not chain to the first, or the log would be written twice.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AsyncLog.error("uncaught exception in thread " + thread.getName());
        AsyncLog.exception(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
