/*
 * Runs repeating tasks on one java.util.Timer background thread: a TimerTask is scheduled
 * directly, any other Runnable is wrapped in a TimerTask, and null is ignored. cancel stops the
 * timer, after which Timer rejects further scheduling with IllegalStateException.
 */
package scheduler;

import java.util.Timer;
import java.util.TimerTask;

import app.util.collect.RepeatingTask;

public class TimerExecutor implements RepeatingTask {

    private Timer timer = new Timer();

    @Override
    public void schedule(final Runnable task, long delay, long period) {
        if (task == null) {
            return;
        }
        if (task instanceof TimerTask) {
            timer.schedule((TimerTask) task, delay, period);
        } else {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            };
            timer.schedule(timerTask, delay, period);
        }
    }

    @Override
    public void cancel() {
        timer.cancel();
    }
}
