/*
 * Tracks whether any app activity is visible by counting started minus stopped activities, once
 * register has hooked it into the Application. When the count rises to one it logs, posts an
 * EmptyMarker event and schedules foregroundTask; when it falls to zero it posts an EmptyModel
 * event and schedules backgroundTask. Both tasks run 400 ms later through MainThread, and each
 * transition first cancels whichever task is still pending, so listeners hear only the last state
 * within that window.
 */
package com.melnorix.talkmessage.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.cache.MainThread;
import app.log.AsyncLog;

import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.unlock.UnlockLogger;
import com.melnorix.talkmessage.utils.model.EmptyMarker;
import com.melnorix.talkmessage.utils.model.EmptyModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

  /**
   * Number of started but not yet stopped activities; only the 0 to 1 and 1 to 0 crossings act, so
   * each onActivityStarted must be matched by an onActivityStopped.
   */
  private int foregroundCount = 0;

  private CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();

  private Runnable backgroundTask = () -> {
    for (AppStateListener listener : listeners) {
      // Each listener has its own try, so one that throws is logged and the rest are still called.
      try {
        listener.onBackground();
      } catch (Exception ex) {
        AsyncLog.trace(ex.getMessage());
      }
    }
  };

  private Runnable foregroundTask = () -> {
    for (AppStateListener listener : listeners) {
      try {
        listener.onForeground();
      } catch (Exception ex) {
        AsyncLog.trace(ex.getMessage());
      }
    }
  };

  private static class Holder {
    public static final AppForegroundMonitor instance = new AppForegroundMonitor();
  }

  public static AppForegroundMonitor getInstance() {
    return Holder.instance;
  }

  public void addListener(AppStateListener listener) {
    listeners.add(listener);
  }

  public void register(Application application) {
    application.registerActivityLifecycleCallbacks(this);
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    foregroundCount++;
    if (foregroundCount == 1) {
      UnlockLogger.getInstance().log("app to foreground");
      EventBusProvider.getEventBus().post(new EmptyMarker());

      // Dropping the pending background task means a stop followed by a start within 400 ms yields
      // only onForeground, with no onBackground in between.
      MainThread.removeRunnable(foregroundTask);
      MainThread.removeRunnable(backgroundTask);
      MainThread.postRunnableDelayed(foregroundTask, 400);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    foregroundCount--;
    if (foregroundCount == 0) {
      EventBusProvider.getEventBus().post(new EmptyModel());

      MainThread.removeRunnable(backgroundTask);
      MainThread.removeRunnable(foregroundTask);
      MainThread.postRunnableDelayed(backgroundTask, 400);
    }
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  public interface AppStateListener {

    void onForeground();

    void onBackground();
  }
}
