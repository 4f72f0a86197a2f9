package app.core;

/**
 * A cache AppConfig holds for the runtime (setCache/getCache).
 */
public interface Cache {
}
