/*
 * Template for self-repeating work: each run does one step first, then reposts itself only if the
 * subclass still reports work, so the run that takes the last item ends the cycle.
 */
package c.h.b.a.j0.d.tasks;

import app.task.executor.ExecutorHolder;

public abstract class BaseTask implements Runnable {
    /**
     * Used only as the second argument to ExecutorHolder.postDelayed when reposting.
     */
    private final int priority;

    protected BaseTask(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        doStep();
        // Reschedules itself while items remain.
        if (isReady()) {
            ExecutorHolder.postDelayed(this, priority);
        }
    }

    protected abstract void doStep();

    protected abstract boolean isReady();
}
