/*
 * Returns a new TimerExecutor, with its own Timer, on every getTask call.
 */
package scheduler;

import app.util.collect.RepeatingTask;
import app.util.collect.TaskProvider;

public class TimerExecutorFactory implements TaskProvider {

    @Override
    public RepeatingTask getTask() {
        return new TimerExecutor();
    }
}
