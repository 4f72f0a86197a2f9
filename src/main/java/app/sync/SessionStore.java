/*
 * Gathers session and account operations. It checks whether a sync is due from the cached time
 * window and account state, and reads and writes settings through SettingsStore and the cursor
 * store. It also builds server requests around caller callbacks. Most request methods return the
 * Cancelable of the request they build, but submitRecord and the private submitTask drop it.
 * refreshIfStale is the one method that writes back a server answer, storing the account name and
 * the time it was fetched.
 */
package app.sync;

import app.api.AuthCtRequest;
import app.api.AuthRtRequest;
import app.api.CoreVersionRequest;
import app.api.StatsRequest;
import app.api.SysIpRequest;
import app.api.UbRequest;
import app.api.UdtRequest;
import app.ads.AuthorizeTask;
import app.ads.CheckTask;
import app.cache.base2.LoggerSupport;
import app.cache.store.model.ErrorReportStore;
import app.data.ChatManager;
import app.data.TagStore;
import app.executor.NullExecutor;
import app.locator.ServiceLocator;
import app.model.base.StringHolder;
import app.net.dto.AppCredentials;
import app.net.dto.ContactSummary;
import app.net.dto.ErrorResult;
import app.net.dto.ResultStatus;
import app.net.dto.TokenHolder;
import app.privacy.SortOrder;
import request.DomainRequest;
import request.GenericRequest;
import app.session.state.PushVendor;
import app.session2.AbstractAccountCache;
import app.upload.info.FileInfo;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Date;

public final class SessionStore extends LoggerSupport {

    private static class SessionStoreHolder {
        private static final SessionStore instance = new SessionStore();
    }

    public static SessionStore getInstance() {
        return SessionStoreHolder.instance;
    }

    private TagStore getUserStorage() {
        return ChatManager.getInstance().getCursorStore();
    }

    private SettingsStore getSettingsStore() {
        return SettingsStore.getInstance();
    }

    private void submitTask(UploadCallback callback) {
        new DomainRequest(callback).buildRequest();
    }

    /**
     * Due only when the time since the cached start exceeds the cached end value in either
     * direction, and the account holds a secondary token and a user id and is not enabled. With
     * start 1000, end 500 and now 1600, the difference 600 > 500 passes.
     */
    public boolean isSyncDue() {
        ErrorReportStore store = ServiceLocator.getCacheStore();
        long startTime = store.getStartMillis();
        long endTime = store.getEndMillis();

        long currentTime = (new Date()).getTime();
        AbstractAccountCache accountCache = ServiceLocator.getSessionState();
        // requestPageOnce sets the enabled flag, after which this method returns false while the
        // flag stays set.
        boolean isAccountValid = !Strings.isNullOrEmpty(accountCache.getSecondaryToken()) && !Strings.isNullOrEmpty(accountCache.getUserId()) && !accountCache.isEnabled();
        final boolean isDifferent = Math.abs(currentTime - startTime) > endTime;

        return isDifferent && isAccountValid;

    }

    public void flush() {
        ServiceLocator.getSessionState().clearSecondaryToken();
    }

    public Cancelable enqueueRequest(ContactSummary infoRequest) {
        return new UdtRequest(infoRequest).createRequest();
    }

    public Optional<String> getToken() {
        return getSettingsStore().findName(getDuration());
    }

    public Optional<String> getAccountName() {
        return getUserStorage().getAccountName();
    }

    public SortOrder getProfile() {
        return getSettingsStore().getSortOrder();
    }

    public boolean isFeatureOn() {
        return getSettingsStore().isFeatureOn();
    }

    public Cancelable requestByName(String name, UploadCallback cb) {
        return new GenericRequest<>(cb, new AuthorizeTask(name)).buildRequest();
    }

    public Cancelable requestByAlias(String domain, UploadCallback callback) {
        return new GenericRequest<>(callback, new CheckTask(domain)).buildRequest();
    }

    public Cancelable requestWithProfile(UploadCallback callback, FileInfo fileInfo) {
        return new CoreVersionRequest(callback, fileInfo).createRequest();
    }

    /**
     * Discards the Cancelable, so the caller cannot cancel this request.
     */
    public void submitRecord(AppCredentials appRecord) {
        new AuthCtRequest(NullExecutor.getInstance(), appRecord).createRequest();
    }

    public Cancelable requestAll(UploadCallback callback) {
        return new SysIpRequest(callback).createRequest();
    }

    public Cancelable requestPage(UploadCallback cb, int start) {
        ResultStatus pagination = new ResultStatus(start, ServiceLocator.getSessionState().getPlatform());
        return new StatsRequest(cb, pagination).createRequest();
    }

    /**
     * Marks the session enabled before sending, so isSyncDue turns false from this point on.
     */
    public Cancelable requestPageOnce(UploadCallback cb, int start) {
        String userId = ServiceLocator.getSessionState().getUserId();
        TokenHolder tokenHolder = new TokenHolder(userId);
        ServiceLocator.getSessionState().setEnabled(true);
        return new AuthRtRequest(cb, tokenHolder, start).createRequest();
    }

    public Cancelable sendRequest(ErrorResult errorResult) {
        return new UbRequest().createRequest(errorResult);
    }

    public void setAutoRefresh(boolean isEnabled) {
        getSettingsStore().setAutoRefresh(isEnabled);
    }

    public void setProfile(SortOrder order) {
        getSettingsStore().setSortMode(order);
    }

    /**
     * Skips the request and returns the no-op handle only when the stored token equals the
     * summary's key and the stored push vendor equals its extra, with an absent extra treated as
     * UNKNOWN. Any difference enqueues a UdtRequest.
     */
    public Cancelable resolveRequest(ContactSummary dto) {
        Optional<String> token = getSettingsStore().findName(getDuration());
        PushVendor vendor = getSettingsStore().getKind(getDuration());

        if (token.isPresent() && token.get().equals(dto.getKey()) && vendor == dto.getExtra().or(PushVendor.UNKNOWN)) {
            return NoOpCancelable.getInstance();
        }

        return enqueueRequest(dto);
    }

    /**
     * An absent update time counts as 0, so an account name that was never fetched is refreshed on
     * the first call.
     */
    public void refreshIfStale() {
        long currentTime = UrlUtils.currentServerTime();
        // refresh at most once a day
        if ((currentTime - getUserStorage().getAccountNameUpdatedAt().or(0L)) > 86400000L) {
            submitTask((response) -> {
                // Only a response whose getSource is true is cast to StringHolder and stored;
                // other responses leave the name and its time unchanged.
                if (response.getSource()) {
                    StringHolder holder = (StringHolder) response;
                    getUserStorage().setAccountName(holder.getText());
                    // The time is read again here rather than reusing currentTime, so it reflects
                    // when the answer arrived.
                    getUserStorage().setAccountNameUpdatedAt(UrlUtils.currentServerTime());
                }
            });
        }
    }

    private SessionStore() {
    }
}
