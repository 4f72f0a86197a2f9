package app.core.runtime;

/**
 * A runtime part AppConfig holds (setReporter/getReporter).
 */
public interface Reporter {
}
