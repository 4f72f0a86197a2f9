/*
 * Declares the read-only set of cache, store, dispatcher, logger and host-selection objects that
 * AppConfig hands out through getComponentProvider. It has no setters, so each implementation
 * decides how every object is created or shared.
 */
package app.config4;

import app.cache.base2.BaseLogger;
import app.cache.store.error.base.RegistryAccessor;
import app.cache.store.model.ErrorReportStore;
import app.cache.store.model.StoreProvider;
import app.cache.store3.RecordCache;
import app.dispatch2.SessionEventDispatcher;
import app.dispatch2.SocketEventDispatcher;
import app.session2.AbstractAccountCache;
import app.state.SettingsStore;
import app.transfer.model.HostSelector;

public interface ComponentProvider {
    AbstractAccountCache getAccountCache();

    SettingsStore getConfigHolder();

    RecordCache getRecordCache();

    SocketEventDispatcher getSocketDispatcher();

    BaseLogger getLogger();

    ErrorReportStore getErrorReportStore();

    HostSelector getHostSelector();

    SessionEventDispatcher getSessionDispatcher();
    StoreProvider getStoreProvider();

    RegistryAccessor getRegistryAccessor();
}
