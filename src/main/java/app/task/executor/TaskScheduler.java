package app.task.executor;

/**
 * post queues a task, postDelayed queues it after a delay, and execute runs it.
 */
public interface TaskScheduler {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long j);

    void execute(Runnable runnable);
}
