package com.melnorix.talkmessage.task;

import android.os.Handler;
import android.os.Looper;

import app.cache.thread2.TaskQueueManager;

/**
 * Base of the controller singletons in this package: a handler on the main looper, and reset(),
 * which asks for a (rate-limited) garbage collection before memory-heavy work such as decoding a
 * bitmap.
 */
public abstract class ControllerBase {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void postOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public void reset() {
        TaskQueueManager.getInstance().requestGc();
    }
}
