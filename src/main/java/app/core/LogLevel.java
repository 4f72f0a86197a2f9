package app.core;

/**
 * How much the runtime logs; AppConfig starts at DefaultConfig.getDefault().
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
