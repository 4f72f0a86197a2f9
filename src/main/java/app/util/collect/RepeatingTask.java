/*
 * Contract to schedule a runnable with a delay and a period, and to cancel it.
 */
package app.util.collect;

public interface RepeatingTask {
    void cancel();

    void schedule(Runnable runnable, long delay, long period);
}
