/*
 * Supplies the RepeatingTask that callers schedule and cancel.
 */
package app.util.collect;

public interface TaskProvider {
    RepeatingTask getTask();
}
