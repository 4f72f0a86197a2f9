/*
 * Static access point to one shared TaskScheduler, installed through setScheduler and possibly
 * null.
 */
package app.task.executor;

public final class ExecutorHolder {
    private static TaskScheduler scheduler;

    public static boolean isSet() {
        return scheduler != null;
    }

    public static void post(Runnable task) {
        // Reads the field once into a local, so a concurrent setScheduler(null) cannot null it
        // between the check and the call.
        TaskScheduler current = scheduler;
        if (current != null) {
            current.post(task);
        }
    }

    public static void execute(Runnable task) {
        TaskScheduler current = scheduler;
        if (current != null) {
            current.execute(task);
        } else {
            task.run();
        }
    }

    public static void postDelayed(Runnable task, long delay) {
        TaskScheduler current = scheduler;
        if (current != null) {
            current.postDelayed(task, delay);
        }
    }

    public static void cancel(Runnable task) {
        TaskScheduler current = scheduler;
        if (current != null) {
            current.cancel(task);
        }
    }

    public static void setScheduler(TaskScheduler scheduler2) {
        scheduler = scheduler2;
    }
}
