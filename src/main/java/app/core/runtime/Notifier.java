package app.core.runtime;

/**
 * A runtime part AppConfig holds (setNotifier/getNotifier).
 */
public interface Notifier {
}
