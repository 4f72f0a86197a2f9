package app.core;

/**
 * A data store AppConfig holds for the runtime (setDataStore/getDataStore).
 */
public interface DataStore {
}
