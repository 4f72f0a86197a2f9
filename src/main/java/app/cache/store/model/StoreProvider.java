package app.cache.store.model;

import app.cache.store.error.base.RegistryAccessor;

/**
 * A store that finds its tables through a registry accessor, which each subclass names.
 */
public abstract class StoreProvider {

    protected abstract RegistryAccessor getRegistryAccessor();
}
