package com.melnorix.talkmessage.service;

import app.lifecycle.AppState;
import app.lifecycle.AppStatus;
import app.facade.ActionFacade;
import app.sync.ResultCache;

import com.melnorix.talkmessage.task.IoController;

/**
 * Runs work when the app moves between background and foreground. start() registers the status
 * listeners at most once.
 */
public class TaskScheduler {

    private static class SingletonHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    public static TaskScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean started = false;

    private void runBackgroundTasks() {
        // Both tasks go through IoController's background runner, not the caller's thread.
        IoController.getInstance().runOnBackground(()->ResultCache.flush());
    }

    private void runForegroundTasks() {
        IoController.getInstance().runOnBackground(()->ActionFacade.getInstance().createDefault());
    }

    public void start() {
        if (!started) {
            AppStatus.addStatusListener(AppState.BACKGROUND, ()->runBackgroundTasks());
            AppStatus.addStatusListener(AppState.FOREGROUND, ()->runForegroundTasks());
            started = true;
        }
    }
}
