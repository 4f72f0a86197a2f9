package app.core;

/**
 * The runtime's defaults.
 */
public final class DefaultConfig {

    private DefaultConfig() {
    }

    /**
     * The log level AppConfig starts with.
     */
    public static LogLevel getDefault() {
        return LogLevel.INFO;
    }
}
