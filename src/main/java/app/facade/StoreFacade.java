/*
 * Registers app components on the AppConfig singleton and reports which of them are present. Each
 * store method passes one object to an AppConfig setter, and getConfig and getRecord read two of
 * them back. Most boolean checks test an AppConfig getter for null. isReady and hasAdapter ask
 * AppComponents instead, and isBusy asks the current DeviceInfoSource. Nothing is cached here, so
 * every answer reflects AppConfig at the moment of the call.
 */
package app.facade;

import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.core.Cache;
import app.core.ConfigStore;
import app.core.DataStore;
import app.core.LogLevel;
import app.core.runtime.Engine;
import app.core.runtime.Notifier;
import app.core.runtime.Reporter;
import app.core.runtime.Scheduler;
import app.net.exec.RequestExecutor;
import app.device.DeviceInfoSource;
import app.device.TextFilter;
import app.util.collect.AppComponents;
import app.util.collect.TaskProvider;
import app.util2.TokenStore;
import core.common.base.lib.store.cipher.MessageCipher;

public final class StoreFacade {

    public static StoreFacade getInstance() {
        return Holder.INSTANCE;
    }

    private StoreFacade() {
    }

    private AppConfig getStore() {
        return AppConfig.getInstance();
    }

    public final void storeItem(DataStore item) {
        getStore().setDataStore(item);
    }

    public final void storeConfig(TaskProvider config) {
        getStore().setTask(config);
    }

    public final void storeEvent(RequestExecutor action) {
        getStore().setRequestExecutor(action);
    }

    public final void storeEntry(ConfigStore entry) {
        getStore().setConfigStore(entry);
    }

    public final void storeRecord(DeviceInfoSource record) {
        // storeRecord sets what AppConfig calls the current user, and getRecord and isBusy read it
        // back through getCurrentUser.
        getStore().setCurrentUser(record);
    }

    public final TaskProvider getConfig() {
        return getStore().getTaskProvider();
    }

    public final DeviceInfoSource getRecord() {
        return getStore().getCurrentUser();
    }

    public final boolean hasSession() {
        // Tests getClock, which no setter in this class fills.
        return getStore().getClock() != null;
    }

    public final boolean isReady() {
        // Asks AppComponents.hasEngine. This is a separate check from hasState, which reads the
        // engine that storeUpdate sets on AppConfig.
        return AppComponents.getInstance().hasEngine();
    }

    public final boolean hasToken() {
        // Pairs with storeToken: both use AppConfig's crypto-service slot, whereas hasPayload
        // tests getCipher.
        return getStore().getCryptoService() != null;
    }

    /**
     * Also bypasses AppConfig and reads the repository AppComponents holds.
     */
    public final boolean hasAdapter() {
        return AppComponents.getInstance().getRepository() != null;
    }

    public final boolean hasCache() {
        return getStore().getCache() != null;
    }

    public final boolean hasDraft() {
        return getStore().getFormatter() != null;
    }

    public final boolean hasState() {
        return getStore().getEngine() != null;
    }

    public final boolean hasPayload() {
        return getStore().getCipher() != null;
    }

    public final boolean hasConfig() {
        // Tests getTaskProvider, the same getter behind getConfig, while storeConfig writes
        // through setTask.
        return getStore().getTaskProvider() != null;
    }

    public final boolean hasSync() {
        return getStore().getScheduler() != null;
    }

    public final boolean hasPending() {
        return getStore().getNotifier() != null;
    }

    public final boolean isBusy() {
        // Negates isIdle on the current DeviceInfoSource, so a record must be set, as storeRecord
        // does, before calling.
        return !getStore().getCurrentUser().isIdle();
    }


    public final void storeAction(Scheduler action) {
        getStore().setScheduler(action);
    }

    public final void storeBinding(ComponentProvider binding) {
        getStore().setComponentProvider(binding);
    }

    public final void storeCursor(Cache cursor) {
        getStore().setCache(cursor);
    }

    public final void storeDelta(Notifier delta) {
        getStore().setNotifier(delta);
    }

    public final void storeChange(Reporter change) {
        getStore().setReporter(change);
    }

    public final void storeToken(MessageCipher token) {
        getStore().setCryptoService(token);
    }

    public final void storeLink(TokenStore link) {
        getStore().setTokenStore(link);
    }

    public final void storeMark(LogLevel mark) {
        getStore().setLogLevel(mark);
    }

    public final void storeUpdate(Engine update) {
        getStore().setEngine(update);
    }

    public final void storeTag(TextFilter tag) {
        getStore().setTextFilter(tag);
    }


    /**
     * Created once, when getInstance first loads Holder.
     */
    private static class Holder {
        private static final StoreFacade INSTANCE = new StoreFacade();
    }

}
