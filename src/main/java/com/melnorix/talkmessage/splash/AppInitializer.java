/*
 * Starts the app's shared services in two stages. initApp queues a background task that installs
 * the view proxy, starts the upgrade check, sets the crypto service and loads sounds, then sets
 * initialized. The second stage, initSdks, runs at once in that task, or later from
 * onUpgradeFinished when an upgrade is pending or running. The same task stores a configuration
 * title in the package's SharedPreferences, which SplashActivity.loadInitConfig parses into
 * ChatState.sessionInfo. Push setup and the room-settings callback run on the caller's thread
 * right after the task is queued.
 */
package com.melnorix.talkmessage.splash;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.util.ServiceLocator;
import app.cache.UpgradeManager;
import app.cache.singleton.EventDispatcher;
import app.chat.core.ProfileListener;
import app.data.ConfigManager;
import app.config4.AppConfig;
import app.config4.SessionHolder;
import app.connection.ConnectionManager;
import app.event.dispatch.AuthEventHub;
import app.facade.AccountFacade;
import app.facade.ChatManager;
import app.model.base.PageBundle;
import app.room.RoomSettings;
import app.signal2.SignalEncryptor;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.channel.ChannelManager;
import com.melnorix.talkmessage.chat.audio.NoOpPlayListener;
import com.melnorix.talkmessage.chat.request.RequestManager;
import com.melnorix.talkmessage.chat.sound.SoundPlayer;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.login.CountryManager;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.messagepush.igexin.IgeXinPush;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.AndroidViewProxyCreator;

public class AppInitializer implements UpgradeManager.UpgradeListener {

    /**
     * Written on the IoController background thread and read by SplashActivity on the main thread,
     * hence volatile. It turns true before initSdks runs and before the native libraries load, so
     * it marks the first stage only.
     */
    public static volatile boolean initialized = false;

    /**
     * Holder idiom: the JVM creates the instance once, lazily and thread-safely, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public static final AppInitializer instance = new AppInitializer();
    }

    public static AppInitializer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     */
    private void initSdks() {
        // Both callers, initApp's task and onUpgradeFinished, run this inside
        // IoController.runOnBackground. The bare getInstance calls are made only for the side
        // effect of creating those singletons.
        ConnectionManager.getInstance();
        ConfigManager.getInstance();
        TalkMessageService.startService(ContextUtils.getAppContext());
        PushHub.getInstance().turnOff();
        RequestManager.getInstance();
        initAnalytics();
        fetchSystemConfig();
        AppIntegrityChecker.getInstance().startCheck();
    }

    private void initAnalytics() {
        ServiceLocator.setChannelName(SessionHolder.getInstance().getValue());
    }

    private void initRedPacketConfig() {
        AuthEventHub.getInstance().addCallback(new ProfileListener() {
            @Override
            public void onRoomSettingsChanged(RoomSettings settings) {
                ChannelMessageUtil.getInstance().sendMessage("redpacketSystemConfig", settings.getName(), null);
            }
        });
    }

    private void fetchSystemConfig() {
        // Once a fetch reports success through getSource, the installed flag stops later launches
        // from fetching again. A false result leaves the flag unset, so the next initSdks retries.
        if (!AppPreferences.isUploadInstalled()) {
            int id = ChannelManager.getInstance().getChannelId();
            AccountFacade.getInstance().fetchPage(hp -> {
                if (hp.getSource()) {
                    AppPreferences.markUploadInstalled();
                }
            }, id);
        }
    }

    @Override
    public void onUpgradeFinished() {
        // Unregistering first makes this a one-time callback for this listener. initSdks is then
        // moved off the upgrade callback's thread.
        UpgradeManager.getInstance().removeListener(this);
        IoController.getInstance().runOnBackground(() -> initSdks());
    }

    public void initApp(Context context) {
        IoController.getInstance().runOnBackground(() -> {
            ServiceLocator.getInstance().setSdk(new AndroidViewProxyCreator());
            UpgradeManager.getInstance().checkUpgrade();
            AppConfig.getInstance().setCryptoService(new SignalEncryptor());
            CountryManager.getInstance();
            SoundPlayer.loadSounds();
            EventDispatcher.getInstance().onEvent(new NoOpPlayListener());
            AppInitializer.initialized = true;
            // The upgrade check was started earlier in this same task. If an upgrade is needed or
            // running, initSdks waits for onUpgradeFinished.
            if (!UpgradeManager.getInstance().needsUpgrade() && !UpgradeManager.getInstance()
                    .isUpgrading()) {
                initSdks();
            } else {
                UpgradeManager.getInstance().addListener(this);
            }
            System.loadLibrary("jniimages");
            System.loadLibrary("jniaudio");
            ChatManager.getInstance().createRequestByMode(new UploadCallback() {
                @Override
                public void execute(UploadParams params) {
                    String title8 = ((PageBundle) params).getTitle();
                    SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    // commit writes synchronously on this callback's thread, under the key that
                    // SplashActivity reads at startup.
                    preferences.edit().putString("APP_INIT_CONFIGURATION_COMPLETE", title8).commit();
                }
            });
        });
        // These run on the calling thread and may finish before the background task above has
        // started.
        IgeXinPush.registerKeepLive();
        IgeXinPush.initializePush();
        initRedPacketConfig();
    }

}
