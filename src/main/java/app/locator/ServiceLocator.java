/*
 * Static entry points that give code the shared session state, settings, error-report and record
 * caches, the registry accessor and both event dispatchers, without holding a reference to the
 * component provider. Every public getter goes through the private getComponent, so changing how
 * the provider is found means editing only that method.
 */
package app.locator;

import app.cache.store.error.base.RegistryAccessor;
import app.cache.store.model.ErrorReportStore;
import app.cache.store3.RecordCache;
import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.dispatch2.SessionEventDispatcher;
import app.dispatch2.SocketEventDispatcher;
import app.session2.AbstractAccountCache;
import app.state.SettingsStore;

/**
 * Every getter goes through AppConfig.getInstance().getComponentProvider() on each call and caches nothing.
 * Results follow whatever component AppConfig returns at that moment.
 */
public final class ServiceLocator {

    public static AbstractAccountCache getSessionState() {
        final ComponentProvider component = getComponent();
        return component.getAccountCache();
    }

    private static AppConfig getAppComponent() {
        return AppConfig.getInstance();
    }

    /**
     * Returns the dispatcher for session results; callers notify listeners through its final
     * notify methods.
     */
    public static SessionEventDispatcher getSessionEvents() {
        return getComponent().getSessionDispatcher();
    }

    public static SettingsStore getSessionStore() {
        return getComponent().getConfigHolder();
    }

    public static SocketEventDispatcher getSocketEvents() {
        return getComponent().getSocketDispatcher();
    }

    private static ComponentProvider getComponent() {
        return getAppComponent().getComponentProvider();
    }

    public static ErrorReportStore getCacheStore() {
        return getComponent().getErrorReportStore();
    }

    public static RegistryAccessor getReporter() {
        return getComponent().getRegistryAccessor();
    }

    public static RecordCache getNetworkMonitor() {
        return getComponent().getRecordCache();
    }
}
