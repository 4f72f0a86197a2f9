package im.base.dispatch;

import app.task.executor.ExecutorHolder;

/**
 * Runs local tasks through ExecutorHolder.execute (the app's scheduler runs them on the main
 * thread) instead of sending them to the server.
 */
public final class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    private Dispatcher() {
    }

    public void dispatch(Runnable task) {
        ExecutorHolder.execute(task);
    }
}
