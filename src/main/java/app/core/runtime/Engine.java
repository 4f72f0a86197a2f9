package app.core.runtime;

/**
 * A runtime part AppConfig holds (setEngine/getEngine).
 */
public interface Engine {
}
