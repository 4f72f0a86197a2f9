package app.cache;

/**
 * Wraps one Runnable so that this object keeps at most one pending main-thread post of it;
 * schedule replaces any pending post and cancel removes it.
 */
public class DelayedTask {

    private final Runnable task;
    private boolean scheduled = false;

    public DelayedTask(Runnable task) {
        this.task = task;
    }

    public synchronized void cancel() {
        if (!scheduled) {
            return;
        }
        MainThread.removeRunnable(this.task);
        scheduled = false;
    }

    public synchronized void schedule(long delayInMs) {
        if (scheduled) {
            this.cancel();
        }
        MainThread.postRunnableDelayed(this.task, delayInMs);
        scheduled = true;
    }
}
