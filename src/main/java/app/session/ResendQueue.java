package app.session;

import app.util.collect.ExecutableTask;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Work that waits for the socket session: queued while it is not signed in, and run once it is.
 */
public final class ResendQueue {
    private final ConcurrentLinkedQueue<ExecutableTask> pending = new ConcurrentLinkedQueue<>();

    public static ResendQueue getInstance() {
        return Holder.INSTANCE;
    }

    public void enqueue(ExecutableTask task) {
        pending.add(task);
    }

    /**
     * Runs every queued task once, in the order queued.
     */
    public void resendAll() {
        ExecutableTask task;
        while ((task = pending.poll()) != null) {
            task.execute();
        }
    }

    private static class Holder {
        static final ResendQueue INSTANCE = new ResendQueue();
    }
}
