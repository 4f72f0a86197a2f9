package app.cache.store.model;

import app.cache.store.error.base.RegistryAccessor;
import app.factory.ComponentAccess;

/**
 * A store that finds its tables through a registry accessor: the app's own unless a subclass
 * names another.
 */
public abstract class StoreProvider {

    protected RegistryAccessor getRegistryAccessor() {
        return ComponentAccess.getEventBus();
    }
}
