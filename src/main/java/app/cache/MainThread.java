package app.cache;

import android.os.Handler;
import android.os.Looper;

import app.task.executor.TaskScheduler;

/**
 * Posts to the main looper. As the app's TaskScheduler (set in AppBootstrap.start) it queues
 * ExecutorHolder's posts there; execute runs the task on the main thread (in place when already
 * there), where the request answers and toasts handed to it are taken.
 */
public class MainThread implements TaskScheduler {

    /**
     * The holder class creates the main-looper Handler on first use.
     */
    private static class HandlerHolder {
        public final static Handler handler = new Handler(Looper.getMainLooper());
    }

    private static Handler mainHandler() {
        return HandlerHolder.handler;
    }

    public static boolean isMainThread() {
        return 1 == Thread.currentThread().getId();
    }

    /**
     * Runs through execute, so the task is skipped when its activity is gone.
     */
    public static void postActivityTask(final ActivityRunnable task) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });

    }

    public static void postRunnable(Runnable task) {
        mainHandler().post(task);
    }

    public static void postActivityDelayed(final ActivityRunnable task, long delayInMs) {
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, delayInMs);

    }

    public static void postRunnableDelayed(Runnable task, long delayInMs) {
        mainHandler().postDelayed(task, delayInMs);
    }

    public static void removeRunnable(Runnable task) {
        // Removes only pending posts of this exact Runnable; the activity variants post a fresh
        // wrapper each time, so they cannot be removed here.
        mainHandler().removeCallbacks(task);
    }

    @Override
    public void post(Runnable runnable) {
        postRunnable(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        postRunnableDelayed(runnable, delayMillis);
    }

    @Override
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postRunnable(runnable);
        }
    }

    @Override
    public void cancel(Runnable runnable) {
        removeRunnable(runnable);
    }
}
