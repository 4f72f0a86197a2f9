/*
 * Serves as the ServiceHolder delegate: it installs itself on construction, supplies
 * SendBoxManager as the presenter, posts tasks to the main thread through ControllerBase, and
 * reports readiness from the log-enabled preference. Callbacks registered through setCallback are
 * held only weakly in a static list, so callbacks that have been garbage-collected are dropped at
 * the next new registration. notifyListeners delivers a NetworkType to each live callback on an
 * ExecutorHolder thread rather than the caller's thread.
 */
package com.melnorix.talkmessage.task;

import app.cache.ServiceHolder;
import app.cache.task.SendBoxPresenter;
import app.task.executor.ExecutorHolder;
import app.config2.NetworkType;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.message.SendBoxManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListenerHub extends ControllerBase implements ServiceHolder.ServiceDelegate {
    /**
     * Shared by all instances, and replaced with a new list on each registration rather than
     * changed in place.
     */
    private static List<WeakReference<ServiceHolder.ServiceCallback>> listeners = new ArrayList();

    ListenerHub() {
        ServiceHolder.getInstance().setDelegate(this);
    }

    @Override
    public SendBoxPresenter getInfo() {
        return SendBoxManager.getInstance();
    }

    @Override
    public void setCallback(ServiceHolder.ServiceCallback callback) {
        addListener(callback);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void post(Runnable task) {
        postOnMainThread(task);
    }

    @Override
    public boolean isReady() {
        return AppPreferences.isLogEnabled();
    }

    public void addListener(ServiceHolder.ServiceCallback callback) {
        // Rebuilds the list without dead references, comparing by identity; if the callback is
        // already present it returns early and the rebuilt list is thrown away.
        List<WeakReference<ServiceHolder.ServiceCallback>> cleanedList = new ArrayList();
        for (WeakReference<ServiceHolder.ServiceCallback> ref : listeners) {
            if (WeakRefUtils.isAlive(ref)) {
                if (ref.get() == callback) {
                    return;
                }
                cleanedList.add(ref);
            }
        }
        cleanedList.add(new WeakReference(callback));
        // Swapping in a new list means a notifyListeners loop already running keeps iterating over
        // the list it started with.
        listeners = cleanedList;
    }

    public void notifyListeners(final NetworkType status) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<ServiceHolder.ServiceCallback> ref : ListenerHub.listeners) {
                    // Callbacks that resolve to null are skipped.
                    ServiceHolder.ServiceCallback callback = WeakRefUtils.get(ref);
                    if (callback != null) {
                        callback.onResult(status);
                    }
                }
            }
        });
    }

    public void updateStatus(AppPreferences.LogState status, long value) {
        AppPreferences.setLogState(status, value);
    }
}
