package app.cache.store.error.base;

/**
 * Where the stores find the app's tables (AbstractDataAccessor, ConversationComponents).
 */
public abstract class RegistryAccessor {
}
