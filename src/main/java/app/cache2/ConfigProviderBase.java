/*
 * Base store provider whose registry accessor is the event bus from ComponentAccess, so subclasses
 * reach their tables through it.
 */
package app.cache2;

import app.cache.store.model.StoreProvider;
import app.factory.ComponentAccess;
import app.model2.AbstractDataAccessor;

public abstract class ConfigProviderBase extends StoreProvider {

    @Override
    protected AbstractDataAccessor getRegistryAccessor() {
        return ComponentAccess.getEventBus();
    }
}
