/*
 * Executor that runs each task synchronously on the calling thread.
 */
package app.task.executor;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
