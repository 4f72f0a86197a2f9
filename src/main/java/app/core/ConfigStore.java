package app.core;

/**
 * A config store AppConfig holds for the runtime (setConfigStore/getConfigStore).
 */
public interface ConfigStore {
}
