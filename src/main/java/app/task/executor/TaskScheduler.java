package app.task.executor;

/**
 * post queues a task, postDelayed queues it after a delay, execute runs it, and cancel drops a
 * queued task.
 */
public interface TaskScheduler {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long j);

    void execute(Runnable runnable);

    void cancel(Runnable runnable);
}
