package app.cache.provider;

/**
 * An event handed to the cache's EventDispatcher (app.cache.singleton).
 */
public class CacheEvent {
}
