package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.db.SettingsApi;
import app.cache.report.ReportSettings;
import app.model.item.BaseViewModel;
import app.state.SessionState;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.CacheDatabases;

/**
 * Singleton around one ReportSettings built on ContactStore's database. getStorage and
 * getDatabase both return that same instance.
 */
public final class SettingsStore extends BaseViewModel {

    private static final String SYNC_HISTORY = "sync_history_";

    private final ReportSettings store;

    @Override
    protected SettingsApi getStorage() {
        return getDatabase();
    }

    @Override
    protected ReportSettings getDatabase() {
        return store;
    }

    /**
     * Runs on the first getInstance call, so the cache database must be usable by then.
     */
    private SettingsStore() {
        this.store = new ReportSettings(CacheDatabases.getDatabase());
    }

    private static class SettingsStoreHolder {
        private static final SettingsStore instance = new SettingsStore();
    }

    public static SettingsStore getInstance() {
        return SettingsStoreHolder.instance;
    }

    /**
     * Package-private readers take an explicit id. The public setters and getters without an
     * argument use currentId() instead.
     */
    boolean hasKey(long deviceId) {
        return getDatabase().isFlagField68(deviceId);
    }

    boolean hasFlagSet() {
        return getDatabase().isFlagField39(currentId());
    }

    boolean hasValue(long id) {
        return getDatabase().isFlagField80(id);
    }

    void clearStored() {
        getDatabase().clearAll(currentId());
    }

    /**
     * An absent Optional leaves the stored value unchanged, so these setters cannot clear a field.
     * The other Optional setters behave the same way.
     */
    public void setBoolean(Optional<Boolean> booleanOptional) {
        if (booleanOptional.isPresent()) {
            getDatabase().setShowListTip(currentId(), booleanOptional.get());
        }
    }

    public void setLong(Optional<Long> longOptional) {
        if (longOptional.isPresent()) {
            getDatabase().setSyncDeadline(currentId(), longOptional.get());
        }
    }

    public void setLastSync(Optional<Long> longValue){
        if(longValue.isPresent()){
            getDatabase().setLastSync(currentId(), longValue.get());
        }
    }

    public void setLastUpdate(Optional<Long> longValue){
        if(longValue.isPresent()){
            getDatabase().setLastUpdate(currentId(), longValue.get());
        }
    }

    Optional<Double> getDouble(long deviceId) {
        return getDatabase().getDoubleField77(deviceId);
    }

    Optional<String> getString(long deviceId) {
        return getDatabase().getStoredChatBackground(deviceId);
    }

    /**
     * The user's chat background (AccountFacade.storeKey / getChatBackground), the value getString
     * reads.
     */
    public Optional<String> findString(long deviceId) {
        return getString(deviceId);
    }

    public void setString(long deviceId, String value) {
        getDatabase().setStoredChatBackground(deviceId, value);
    }

    Optional<Double> getDoubleAlt(long deviceId) {
        return getDatabase().getDoubleField71(deviceId);
    }

    public Long getLongValue() {
        return getDatabase().getSyncDeadline(currentId());
    }

    public Optional<Float> getFloat(long deviceId) {
        return getDatabase().getFloatField73(deviceId);
    }

    public Optional<Boolean> getBooleanValue() {
        return getDatabase().getShowListTip(currentId());
    }

    public Long getLongCount() {
        return getDatabase().getSyncedAccountId(currentId());
    }

    /**
     * The account the last message sync (HM) was stored for; getLongCount reads it back.
     */
    public void setCurrentUserId(long userId) {
        getDatabase().setSyncedAccountId(currentId(), userId);
    }

    public Long getLongTotal() {
        return getDatabase().getTagListTime(currentId());
    }
    public ImmutableList<Float> getFloatList (long id) {
        return getDatabase().getFloatListField74(id);
    }


    Optional<Integer> getInteger(long id) {
        return getDatabase().getIntegerField72(id);
    }

    ImmutableList<String> getStringList(long deviceId) {
        return getDatabase().getStringListField70(deviceId);
    }

    public long getStoredLimit() {
        return getDatabase().getStoredLimit(currentId());
    }

    public void setStoredLimit(long limit) {
        getDatabase().setStoredLimit(currentId(), limit);
    }

    public boolean getStoredEnabled() {
        return getDatabase().isStoredEnabled(currentId());
    }

    public void setStoredEnabled(boolean enabled) {
        getDatabase().setStoredEnabled(currentId(), enabled);
    }

    boolean hasEntry2(long id) {
        return getDatabase().isFlagField76(id);
    }

    /**
     * The message sync (HM) has completed since the last request was started (RequestController).
     */
    public boolean isSynced() {
        return getDatabase().isSynced(currentId());
    }

    public void setSynced(boolean synced) {
        getDatabase().setSynced(currentId(), synced);
    }

    /**
     * The "gext" value of the last sync answer (kept through setLong), which an incremental sync
     * sends back.
     */
    public long getLastSyncTime() {
        return getLongValue();
    }

    /**
     * Messages are synced only for a signed-in account that holds a session token.
     */
    public boolean isSyncEnabled(Context context) {
        return app.state.SettingsStore.getInstance().isLoggedIn()
                && !Strings.isNullOrEmpty(SessionState.getInstance().getToken());
    }

    /**
     * A full message sync has completed for the account on this device; kept in the app's private
     * preferences under the account id.
     */
    public boolean hasSyncHistory(Context context) {
        return getPreferences(context).getBoolean(SYNC_HISTORY + currentId(), false);
    }

    public void setSyncState(Context context, boolean synced) {
        getPreferences(context).edit().putBoolean(SYNC_HISTORY + currentId(), synced).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The latest time the sync answers reported; SyncHelper keeps it from moving backwards.
     */
    public long getLatestTimestamp() {
        return getDatabase().getLatestTime(currentId());
    }

    public void setLatestTime(long time) {
        getDatabase().setLatestTime(currentId(), time);
    }

    public void setLongTotal(long total) {
        getDatabase().setTagListTime(currentId(), total);
    }

    /**
     * The wallet's tokens and pay-password state, which ActionService reads and writes. The
     * operation token is the access token; the login token (the name, see setName) validates the
     * session. An empty token counts as none.
     */
    Optional<String> findAccessToken() {
        return Optional.fromNullable(Strings.emptyToNull(
                getDatabase().getOperationToken(currentId()).orNull()));
    }

    void setStoredText(String operationToken) {
        getDatabase().setOperationToken(currentId(), operationToken);
    }

    Optional<String> findSessionToken() {
        return Optional.fromNullable(Strings.emptyToNull(getName()));
    }

    Optional<Boolean> findPlatformStatus() {
        return getDatabase().getPayPasswordSet(currentId());
    }

    void setStoredFlag(boolean payPasswordSet) {
        getDatabase().setPayPasswordSet(currentId(), payPasswordSet);
    }

    /**
     * The wallet shows the user's own names: the nickname, else the account name; null when unset.
     */
    String getNickname() {
        return app.state.SettingsStore.getInstance().getNickname().orNull();
    }

    String getAccountName() {
        return app.state.SettingsStore.getInstance().getAccountName().orNull();
    }

    /**
     * The enter key sends the message being typed (the chat settings switch).
     */
    boolean isFeatureOn() {
        return getDatabase().isEnterToSend(currentId());
    }

    void setAutoRefresh(boolean enterToSend) {
        getDatabase().setEnterToSend(currentId(), enterToSend);
    }
}
