/*
 * Starts the IM SDK and its chat and audio/video kits, and handles logging in. init passes any
 * saved credentials to NIMClient.init; in the main process only, it then sets up the kits on a
 * background thread and watches the online status. When the SDK reports it will not log in again
 * by itself, manualLogin rebuilds the account from the app tag and the user id. Each successful
 * login saves the account and token through AccountPrefs, which loadLoginInfo reads on the next
 * start. retryCount and maxRetry are shared by all login attempts on one instance.
 */
package com.melnorix.talkmessage.account;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.chat.settings.SessionHolder;
import app.chat.settings.SessionState;
import app.config.EnvironmentConfig;
import app.state.SettingsStore;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.avchatkit.AVChatFromService;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.ActivityMgr;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.splash.SplashActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NimManager {
    int maxRetry = 10;
    int retryCount = 1;

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // Puts the UI kit cache in "/app" under the same directory NimConfig uses for the SDK's
        // "/nim" folder.
        options.appCacheDir = NimConfig.getCacheDir(ContextUtils.getAppContext()) + "/app";
        return options;
    }

    /**
     * Writing null removes both keys, so the next init finds no saved credentials and passes null
     * login info.
     */
    public static void clearCredentials() {
        AccountPrefs.setAccount(null);
        AccountPrefs.setToken(null);
    }

    /**
     * Both account and token must be non-empty, otherwise it returns null and sets no session
     * account. The session account is lowercased, while the returned LoginInfo keeps the stored
     * spelling.
     */
    private LoginInfo loadLoginInfo() {
        String account = AccountPrefs.getAccount();
        String token = AccountPrefs.getToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            ImSession.setAccount(account.toLowerCase());
            System.out.println("nim user info yes");
            return new LoginInfo(account, token);
        }

        System.out.println("nim user info no");

        return null;
    }

    /**
     * Each failure checks the shared counter, calls login again if allowed, then increments the
     * counter. Starting at 1 with maxRetry 10, failures at counts 1 to 10 each start a retry and
     * the failure at count 11 stops. That gives one first attempt plus ten retries, and any
     * success resets the counter to 1. An exception ends the chain without a retry.
     */
    private void login(String account, String token) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        System.out.println("nim === account " + account);

        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                ImSession.setAccount(account);
                // Saving here is what lets loadLoginInfo restore the account at the next start.
                saveCredentials(account, token);
                retryCount = 1;
                System.out.println("nim信注册成功");
            }

            @Override
            public void onFailed(int i) {
                System.out.println("nim信注册失败" + i);
                System.out.println("nim 重试" + retryCount);

                if (retryCount <= maxRetry) {
                    login(account, token);
                }

                retryCount++;
            }

            @Override
            public void onException(Throwable throwable) {
                System.out.println("nim信" + throwable.getMessage());
            }
        });
    }

    /**
     * Sets up the audio/video kit: its entrance activity and notification icon, logging routed to
     * the UI kit's loggers, and user and team name lookups handed to the UI kit helpers.
     */
    private void initAVChat(Application application) {
        AVChatManager.getInstance().setVideoQualityStrategy(1);

        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {

            }
        };

        avChatOptions.entranceActivity = SplashActivity.class;
        avChatOptions.notificationIconRes = R.drawable.ic_stat_notify_msg;

        ActivityMgr.INST.init(ContextUtils.getApplication());

        AVChatKit.init(avChatOptions);

        // 设置日志
        AVChatKit.setiLogUtil(new ILogUtil() {
            @Override
            public void d(String tag, String content) {
                AbsNimLog.d(tag, content);
            }

            @Override
            public void e(String tag, String content) {
                AbsNimLog.e(tag, content);
            }

            @Override
            public void i(String tag, String content) {
                AbsNimLog.i(tag, content);
            }

            @Override
            public void ui(String content) {
                LogUtil.ui(content);
            }
        });

        // NimUIKit's provider is looked up on each call, not when the provider is registered here,
        // which is why initUIKit can run after this method.
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // Gives the service-side call path the same lookups as AVChatKit, so both show the same
        // names.
        AVChatFromService.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // Team names come from TeamHelper, the same source the chat UI uses.
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

    private void initUIKit(Application application) {
        // init uikit
        NimUIKit.init(application, buildUIKitOptions());

        TeamAVChatProfile.sharedInstance().registerObserver(true);
    }

    private void saveCredentials(String account, String token) {
        AccountPrefs.setAccount(account);
        AccountPrefs.setToken(token);
    }

    /**
     * Order matters: ImSession needs the context before loadLoginInfo reads preferences.
     * NIMClient.init runs in every process, while kit setup and the status observer run only in
     * the main process.
     */
    public void init() {
        Application application = ContextUtils.getApplication();

        ImSession.setContext(application);
        AVChatKit.setContext(application);

        // Login info is null when no credentials are saved.
        NIMClient.init(application, loadLoginInfo(), NimConfig.buildSdkOptions(application));

        if (NIMUtil.isMainProcess(application)) {
            ExecutorService executorService = Executors.newCachedThreadPool();

            // Kit setup runs on a pool thread, so init returns without waiting for it.
            executorService.execute(() -> {
                ActivityMgr.INST.init(application);
                initAVChat(application);
                initUIKit(application);
                //  系统账号在线状态监听
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
                        new Observer<StatusCode>() {
                            @Override
                            public void onEvent(StatusCode code) {
                                System.out.println("nim statue " + code.name());

                                // For states where the SDK stops logging in by itself, logs in
                                // again with the current settings.
                                if (code.wontAutoLogin()) {
                                    manualLogin(new AutoLoginCallback(NimManager.this));
                                }
                            }
                        }, true);
            });
        }

        // From Android P, processes may not share a WebView data directory, so each process gets
        // its own suffix, taken from its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Builds the account from the app tag plus the user id and uses the stored token. It sends
     * them through login, which retries and saves credentials, and also straight to
     * NimUIKit.login. Only the second call's result reaches callback, which may be null.
     */
    public void manualLogin(LoginCallback callback) {
        System.out.println("nim 手动登录");
        String account = EnvironmentConfig.getInstance().getAppTag() +
                SettingsStore.getInstance().getUserId();
        String token = SettingsStore.getInstance().getToken();

        login(account, token);

        NimUIKit.login(new LoginInfo(account, SettingsStore.getInstance().getToken()),
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        ImSession.setAccount(account);
                        saveCredentials(account, token);
                        System.out.println("nim信 发起音视频 成功");

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        System.out.println("nim信 发起音视频 注册失败" + i);

                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        System.out.println("nim信 发起音视频 问题" + throwable.getMessage());

                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * The account is the app tag followed by the holder's user id, e.g. tag "t" and id "42" give
     * "t42"; the holder's token is the password.
     */
    public void loginWithAccount(SessionHolder sessionHolder) {
        login(EnvironmentConfig.getInstance().getAppTag() +
                sessionHolder.getUserId(), sessionHolder.getToken());
    }

    /**
     * The settings' entity id becomes the account suffix and their signature the token.
     */
    public void loginWithUserInfo(SessionState sessionState) {
        login(EnvironmentConfig.getInstance().getAppTag() +
                sessionState.getSettings().getEntityId(), sessionState.getSettings().getSignature());
    }

    /**
     * Result hooks for manualLogin; onFailed is called for both error codes and exceptions.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailed();
    }
}
