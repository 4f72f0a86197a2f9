/*
 * Routes account, login, device, captcha, report and settings calls from callers to the rest of
 * the app, and holds no state of its own. Most methods that return a Cancelable build a fresh
 * request object from their arguments and start it. The others delegate to the SessionStore,
 * ChatManager or SettingsStore singletons, which are looked up again on every call. Per-user reads
 * and writes are keyed by the id that getCurrentId takes from the ServiceLocator's session store.
 * runSync is the one call with a required order: it restores interceptor listeners through
 * refreshToken before it builds its request.
 */
package app.facade;

import app.account.AccountSet;
import app.ads.LoginData;
import app.ads.RegisterData;
import app.ads.Reward;
import app.ads.ResultBundle;
import app.api.AuthIavRequest;
import app.auth.request.LoginRequest;
import app.auth.request.LogoutAllOtherDevicesRequest;
import app.auth.request.LogoutOtherDeviceRequest;
import app.auth.request.LogoutRequest;
import app.auth.request.RegisterRequest;
import app.auth.request.ResetSettingsRequest;
import app.cache.pair.TimedKey;
import app.chat.request.ChatRoomRequest;
import app.command.dispatch.InterceptorRegistry;
import app.data.ChatManager;
import app.executor.NullExecutor;
import app.locator.ServiceLocator;
import app.log.AsyncLog;
import app.media.image.ImageFile;
import app.net.dto.ContactSummary;
import app.net.dto.ErrorResult;
import app.net.dto.UserProfile;
import app.net.protocol.socket.SocketProtocol;
import app.privacy.SortOrder;
import app.report.ReportErrorRequest;
import app.session.SessionBase;
import app.session.model.SettingKeySet;
import app.session.model.TitleHolder;
import app.session2.DiagnosticRecord;
import app.settings3.ConfigException;
import app.sync.SessionStore;
import app.sync.SettingsStore;
import app.batch.BatchResult;
import app.sync.codec.EventListCodec;
import app.sync.task.user.UserDataTask;
import app.upload.info.FileInfo;
import app.upload2.UploadCallback;
import app.user.option.TagEntry;
import app.util.collect.Cancelable;
import request.CaptchaRequest;
import request.ChatRoomBackgroundRequest;
import request.InfoByHashRequest;
import request.LoggedInDevicesRequest;
import request.ServerInfoListRequest;
import request.ValidateCaptchaRequest;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public final class AccountFacade {

  /**
   * The instance lives in the nested Holder class, so it is created when Holder is first
   * initialised, which happens on the first getInstance call. The JVM's class-initialisation rules
   * make that creation happen once, even across threads.
   */
  public static AccountFacade getInstance() {
    return Holder.instance;
  }

  private AccountFacade() {}

  /**
   * The current user's id, read fresh on each call. storeKey, getChatBackground, the save methods
   * and listNames all use it as their key, so they act on whichever user the session store holds
   * at that moment.
   */
  protected final long getCurrentId() {
    return ServiceLocator.getSessionStore().getUserId();
  }

  /**
   * Despite its name, this returns the ChatManager singleton. Chat names, uuids and the cursor
   * store below are all reached through it.
   */
  private ChatManager getSettingsStore() {
    return ChatManager.getInstance();
  }

  private SessionStore getStateStore() {
    return SessionStore.getInstance();
  }

  public void sendNotice(final AccountSet creds) {
    new ChatRoomRequest(creds).execute();
  }

  /**
   * Reads the last uuid from ChatManager, decodes it into a BatchResult and installs its listeners
   * in InterceptorRegistry. An empty listener list is skipped, so the listeners already registered
   * stay in place. A ConfigException is logged and swallowed, so runSync still goes on to build
   * its request.
   */
  private void refreshToken() {
    final String id = getSettingsStore().getLastUuid();
    try {
      BatchResult s = EventListCodec.deserialize(id);
      if (!s.getListeners().isEmpty()) {
        InterceptorRegistry.setListeners(s.getListeners());
      }
    } catch (ConfigException e) {
      AsyncLog.exception(e);
    }
  }

  public Cancelable runSync(UploadCallback u) {
    // Must run before the request is built, so that any restored interceptors are registered when
    // the server-info request starts.
    refreshToken();
    return new ServerInfoListRequest(u).buildRequest();
  }

  /**
   * Sends a ChatRoomRequest with an empty AccountSet only when isEnabled() is false and either the
   * caller forces it or the SettingsStore selection is set. Example: isEnabled false, doFullSync
   * false and isSelected true sends the request. If isEnabled is true, nothing is sent whatever
   * the other two values are.
   */
  public void maybeSync(boolean doFullSync) {
    if (!isEnabled() && (doFullSync || getPrefs().isSelected())) {
      AccountSet accounts = new AccountSet(Collections.emptySet());
      new ChatRoomRequest(accounts).execute();
    }
  }

  public Cancelable runQuery(UploadCallback callback) {
    return new LogoutAllOtherDevicesRequest(callback).execute();
  }

  public Cancelable runFilter(UploadCallback callback, TitleHolder titleHolder) {
    return new LogoutOtherDeviceRequest(callback, titleHolder).execute();
  }

  public final Cancelable fetchProfile(UploadCallback u) {
    return getStateStore().requestAll(u);
  }

  /**
   * Both page fetches go to SessionStore. This one uses requestPage, while fetchPageAt uses
   * requestPageOnce; the two are not interchangeable from here.
   */
  public final Cancelable fetchPage(UploadCallback u, int page) {
    return getStateStore().requestPage(u, page);
  }

  public Cancelable runCount(UploadCallback u) {
    return new ChatRoomBackgroundRequest(u).buildRequest();
  }

  public Cancelable runAction(UploadCallback u, LoginData h) {
    return new LoginRequest(u, h).execute();
  }

  public Cancelable runLoad(UploadCallback u) {
    return new LoggedInDevicesRequest(u).buildRequest();
  }

  /**
   * Pairs the text with the current user id in a TimedKey, wraps it in a UserDataTask and sends it
   * over the session socket. No Cancelable comes back, so the send cannot be cancelled from here.
   */
  public void submitText(String text) {
    long uid = getCurrentId();
    TimedKey<String> key = new TimedKey<>(uid, text);
    UserDataTask task = new UserDataTask(key);
    this.submitRequest(task);
  }

  /**
   * Hands the message to the SessionBase singleton. Both this method and submitText are
   * fire-and-forget.
   */
  protected final void submitRequest(SocketProtocol request) {
    SessionBase.getInstance().sendMessage(request);
  }

  /**
   * Fetches page 0 with the NullExecutor instance standing as the callback, so callers do not have
   * to supply one.
   */
  public final Cancelable fetchDefault() {
    return fetchPageAt(NullExecutor.getInstance(), 0);
  }

  public final Cancelable fetchPageAt(UploadCallback cb, int pageNumber) {
    return getStateStore().requestPageOnce(cb, pageNumber);
  }

  public Cancelable runDelete(UploadCallback callback) {
    return new LogoutRequest(callback).execute();
  }

  public Cancelable runUpdate(UploadCallback callback, RegisterData notification) {
    return new RegisterRequest(callback, notification).execute();
  }

  public Cancelable runMerge(UploadCallback callback, SettingKeySet bundle) {
    return new ResetSettingsRequest(callback, bundle).executeWithSettings();
  }

  public final Cancelable fetchByHash(UploadCallback u, FileInfo hash) {
    return getStateStore().requestWithProfile(u, hash);
  }

  public final Cancelable fetchSummary(ErrorResult b) {
    return getStateStore().sendRequest(b);
  }

  public Cancelable runSearch(UploadCallback u, String query) {
    return new InfoByHashRequest(u, new TagEntry(query)).buildRequest();
  }

  /**
   * Builds a fresh ReportErrorRequest for each call and reports the range from p to page. runAdd
   * builds its own instance in the same way to report a single record.
   */
  public final Cancelable runSlice(int p, int page, UploadCallback callback) {
    return new ReportErrorRequest(callback).reportRange(p, page);
  }

  public final Cancelable runAdd(DiagnosticRecord record, UploadCallback u) {
    ReportErrorRequest job = new ReportErrorRequest(u);
    return job.reportOne(record);
  }

  public final Cancelable runChain(UploadCallback uploadCallback, UserProfile request) {
    return new AuthIavRequest(uploadCallback, request).createRequest();
  }

  public Cancelable validateCaptcha(UploadCallback u, Reward reward) {
    return new ValidateCaptchaRequest(u, reward).buildRequest();
  }

  public Cancelable fetchBySlug(String amount, UploadCallback u) {
    return getStateStore().requestByName(amount, u);
  }

  public Cancelable fetchByKey(String amount, UploadCallback u) {
    return getStateStore().requestByAlias(amount, u);
  }

  /**
   * Writes the token to SettingsStore under the current user id. getChatBackground reads with
   * findString under that same id key.
   */
  public final void storeKey(String token) {
    getPrefs().setString(getCurrentId(), token);
  }

  public Cancelable runTransform(UploadCallback u, ResultBundle resp) {
    return new CaptchaRequest(u, resp).buildRequest();
  }

  public void saveName(String json) {
    getSettingsStore().updateChatName(getCurrentId(), json);
  }

  public void saveList(List<String> json) {
    getSettingsStore().updateChatNames(getCurrentId(), json);
  }

  protected SettingsStore getPrefs() {
    return SettingsStore.getInstance();
  }

  public ImmutableList<String> listNames() {
    return getSettingsStore().getUuids(getCurrentId());
  }

  public final Optional<String> findToken() {
    return getStateStore().getToken();
  }

  public Optional<String> findCookie() {
    return getStateStore().getAccountName();
  }

  public final String getChatBackground() {
    // When no value is stored for the current user, the Optional falls back to "", so callers get
    // an empty string rather than null.
    return getPrefs().findString(getCurrentId()).or("");
  }

  /**
   * Writes SessionStore's auto-refresh flag, while isEnabled reads SettingsStore. A value set here
   * is therefore not necessarily what isEnabled returns next.
   */
  public void setEnabled(boolean isEnabled) {
    getStateStore().setAutoRefresh(isEnabled);
  }

  public boolean isEnabled() {
    return getPrefs().isEnabled();
  }

  public boolean isReady() {
    return getStateStore().isFeatureOn();
  }

  public void setConfig(SortOrder sort) {
    getStateStore().setProfile(sort);
  }

  public SortOrder getSnapshot() {
    return getStateStore().getProfile();
  }

  public final Cancelable fetchDetails(ContactSummary b) {
    return getStateStore().resolveRequest(b);
  }

  /**
   * Logs a fixed error-level marker before flushing SessionStore, so each token drop leaves a
   * trace in the log.
   */
  public final void dropToken() {
    AsyncLog.error("DROP TOKEN");
    getStateStore().flush();
  }

  /**
   * saveSession and saveHistory write through updateName and updateNames. saveName and saveList
   * use updateChatName and updateChatNames. All four are keyed by the current user id.
   */
  public void saveSession(String uuid) {
    getSettingsStore().updateName(getCurrentId(), uuid);
  }

  public void saveHistory(List<String> uuids) {
    getSettingsStore().updateNames(getCurrentId(), uuids);
  }

  /**
   * Goes through ChatManager's cursor store, and is not keyed by the current user id.
   */
  public List<ImageFile> listRecords() {
    return getSettingsStore().getCursorStore().getTags2();
  }

  private static class Holder {

    private static final AccountFacade instance = new AccountFacade();
  }
}
