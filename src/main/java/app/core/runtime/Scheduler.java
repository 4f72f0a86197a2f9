package app.core.runtime;

/**
 * A runtime part AppConfig holds (setScheduler/getScheduler).
 */
public interface Scheduler {
}
