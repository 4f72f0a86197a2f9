package app.facade;

import app.adapter.AdapterRegistry;
import app.config4.AppConfig;
import app.item.StoreItem;
import app.net.exec.RequestExecutor;
import app.store.StoreBinding;
import app.store.StoreCursor;
import app.store.StoreDelta;
import app.device.DeviceInfoSource;
import app.store.StoreUpdate;
import app.store.item.StoreAction;
import app.store.item.StoreChange;
import app.store.item.StoreEntry;
import app.store.item.StoreMark;
import app.store.tag.StoreTag;
import app.token.StoreToken;
import app.util.collect.AppComponents;
import app.util.collect.TaskProvider;
import app.util2.TokenStore;

/**
 * Process-wide singleton that keeps no state of its own. It forwards every read and write to the
 * AppConfig instance.
 */
public final class StoreFacade {

    /**
     * The holder class loads on the first call, so the instance is created lazily, and class
     * initialization makes that creation thread-safe.
     */
    public static StoreFacade getInstance() {
        return Holder.INSTANCE;
    }

    private StoreFacade() {
    }

    /**
     * Looked up on every call rather than cached, so this facade always follows whatever
     * AppConfig.getInstance() currently returns.
     */
    private AppConfig getStore() {
        return AppConfig.getInstance();
    }

    public final void storeItem(StoreItem item) {
        getStore().setItem(item);
    }

    public final void storeConfig(TaskProvider config) {
        getStore().setTask(config);
    }

    public final void storeEvent(RequestExecutor action) {
        getStore().setRequestExecutor(action);
    }

    public final void storeEntry(StoreEntry entry) {
        getStore().setEntry(entry);
    }

    public final void storeRecord(DeviceInfoSource record) {
        getStore().setCurrentUser(record);
    }

    /**
     * Reads the notifications slot, which is the same slot hasConfig checks.
     */
    public final TaskProvider getConfig() {
        return getStore().getTaskProvider();
    }

    public final DeviceInfoSource getRecord() {
        return getStore().getCurrentUser();
    }

    public final boolean hasSession() {
        return getStore().getSession() != null;
    }

    /**
     * Does not consult AppConfig; the answer comes from AppComponents alone.
     */
    public final boolean isReady() {
        return AppComponents.getInstance().hasEngine();
    }

    public final boolean hasToken() {
        return getStore().getToken() != null;
    }

    /**
     * Also bypasses AppConfig and reads AdapterRegistry directly.
     */
    public final boolean hasAdapter() {
        return AdapterRegistry.getAdapter() != null;
    }

    public final boolean hasCache() {
        return getStore().getCache() != null;
    }

    public final boolean hasDraft() {
        return getStore().getChatSettings() != null;
    }

    public final boolean hasState() {
        return getStore().getState() != null;
    }

    public final boolean hasPayload() {
        return getStore().getPayload() != null;
    }

    public final boolean hasConfig() {
        return getStore().getTaskProvider() != null;
    }

    public final boolean hasSync() {
        return getStore().getSync() != null;
    }

    public final boolean hasPending() {
        return getStore().getPending() != null;
    }

    /**
     * Unlike the has* checks, this dereferences the stored record without a null check, so a
     * record must be present before calling.
     */
    public final boolean isBusy() {
        return !getStore().getCurrentUser().isIdle();
    }


    public final void storeAction(StoreAction action) {
        getStore().setAction(action);
    }

    public final void storeBinding(StoreBinding binding) {
        getStore().setBinding(binding);
    }

    public final void storeCursor(StoreCursor cursor) {
        getStore().setCursor(cursor);
    }

    public final void storeDelta(StoreDelta delta) {
        getStore().setDelta(delta);
    }

    public final void storeChange(StoreChange change) {
        getStore().setChange(change);
    }

    public final void storeToken(StoreToken token) {
        getStore().setToken(token);
    }

    public final void storeLink(TokenStore link) {
        getStore().setTokenStore(link);
    }

    public final void storeMark(StoreMark mark) {
        getStore().setMark(mark);
    }

    public final void storeUpdate(StoreUpdate update) {
        getStore().setUpdate(update);
    }

    public final void storeTag(StoreTag tag) {
        getStore().setTag(tag);
    }


    private static class Holder {
        private static final StoreFacade INSTANCE = new StoreFacade();
    }

}
