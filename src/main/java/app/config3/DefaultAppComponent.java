package app.config3;

import app.cache.base2.BaseLogger;
import app.cache.store.error.base.RegistryAccessor;
import app.cache.store.model.ErrorReportStore;
import app.cache.store.model.StoreProvider;
import app.cache.store3.RecordCache;
import app.config4.ComponentProvider;
import app.data.TagStore;
import app.dispatch2.SessionEventDispatcher;
import app.dispatch2.SocketEventDispatcher;
import app.event.dispatch.ConnectionEventDispatcher;
import app.session2.AbstractAccountCache;
import app.session2.AccountCache;
import app.settings.AppConfig;
import app.state.SettingsStore;
import app.transfer.model.HostSelector;

/**
 * The app's component: one instance of each part, made when the app starts (AppBootstrap) and
 * read through AppConfig. It gives the ComponentProvider parts; the record cache, store provider
 * and registry accessor (app.sync.SettingsStore, ConversationComponents) are null until their
 * classes compile, and the AppComponent getters join with them.
 */
public final class DefaultAppComponent implements ComponentProvider {
    private final TagStore accountStore = new TagStore();
    private final AbstractAccountCache accountCache = new AccountCache(accountStore);
    private final BaseLogger logger = new BaseLogger();

    @Override
    public AbstractAccountCache getAccountCache() {
        return accountCache;
    }

    @Override
    public SettingsStore getConfigHolder() {
        return SettingsStore.getInstance();
    }

    @Override
    public RecordCache getRecordCache() {
        return null;
    }

    @Override
    public SocketEventDispatcher getSocketDispatcher() {
        return app.event.dispatch.SocketEventDispatcher.getInstance();
    }

    @Override
    public BaseLogger getLogger() {
        return logger;
    }

    @Override
    public ErrorReportStore getErrorReportStore() {
        return accountStore;
    }

    @Override
    public HostSelector getHostSelector() {
        return AppConfig.getInstance();
    }

    @Override
    public SessionEventDispatcher getSessionDispatcher() {
        return ConnectionEventDispatcher.getInstance();
    }

    @Override
    public StoreProvider getStoreProvider() {
        return null;
    }

    @Override
    public RegistryAccessor getRegistryAccessor() {
        return null;
    }
}
