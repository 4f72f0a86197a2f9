package app.cache.provider;

/**
 * An event handed to app.cache.singleton.EventDispatcher (e.g. the start-up notice
 * NoOpPlayListener). It carries nothing; its type is the message.
 */
public interface CacheEvent {
}
