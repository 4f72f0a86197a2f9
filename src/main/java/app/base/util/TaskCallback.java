/*
 * Callback interface that is handed a Task to act on.
 */
package app.base.util;

public interface TaskCallback {
    void onTask(Task task);
}
