/*
 * Application entry point that boots shared services on every process start and does most setup
 * only in the main process, found by comparing the current process name with the package name. A
 * secondary process starts the message service when no main process is running. Every process then
 * initializes NimManager, analytics, the FFmpeg wrapper and FlutterBoost, whose engine-created
 * callback binds the method and event channels to the two bridge singletons; OpenInstall runs only
 * where its own main-process check passes. Foreground and background changes go from
 * AppForegroundMonitor to AppForegroundListener, which holds its work back until AppInitializer
 * reports completion through a broadcast.
 */
package com.melnorix.talkmessage.mainview;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.bumptech.glide.Glide;

import com.fm.openinstall.OpenInstall;
import com.g.gysdk.GYManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.Utils;
import com.lzf.easyfloat.EasyFloat;
import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.avchatkit.AVChatFromService;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatFromService;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.cache.UrlPreloader;
import com.melnorix.talkmessage.channel.ChannelManager;
import com.melnorix.talkmessage.flutter.FlutterBoostBuilder;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.flutter.RouteHandler;
import com.melnorix.talkmessage.flutter.bridge.AppEventChannel;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.flutter.bridge.FlutterNativeBridge;
import com.melnorix.talkmessage.geyan.GYReceiver;
import com.melnorix.talkmessage.mainview.swipeback.ActivityStackTracker;
import com.melnorix.talkmessage.service.TalkMessageService;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.unlock.UnlockStatusProxy;
import com.melnorix.talkmessage.utils.AppForegroundMonitor;
import com.melnorix.talkmessage.utils.AppStateManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.state.SessionState;
import app.broadcast.BroadcastHelper;
import app.cache.LanguageUtil;
import core.kit.android.startup.AppBootstrap;
import app.upload2.Language;
import app.lifecycle.AppState;
import app.lifecycle.AppStatus;
import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.dispatch2.ServiceStateRegistry;
import app.session2.ClientPlatform;
import app.signal.SignalDbMaintenance;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShanliaoApplication extends ContextUtils {


    /**
     * One receiver instance, so the object registered in onForeground is the same one unregistered
     * in onBackground.
     */
    private final BroadcastReceiver initReceiver = new AppInitConfigurationCompleteBroadcastReceiver();

    private ActivityStackTracker lifecycleCallbacks;
    private AppForegroundMonitor.AppStateListener groundDetectorListener;

    AppEventChannel eventChannelManager = AppEventChannel.getInstance();

    FlutterNativeBridge methodChannelManager = FlutterNativeBridge.getInstance();

    private void initDataCollector() {
        new UrlPreloader().preloadIfEmpty();
    }

    /**
     * Only a NameNotFoundException falls back to the empty string, and a key absent from the
     * meta-data bundle gives null from Bundle.getString.
     */
    public static String getMetaDataString(Context context, String key){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void initGeYanPush() {
        String push_appid;
        push_appid = getMetaDataString(this, "PUSH_APPID");
        AsyncLog.info("initGeYan push_appid " + push_appid);
        GYReceiver geYanReceiver = new GYReceiver();
        // The action name is built from the meta-data app id, so the receiver hears only
        // broadcasts carrying that id.
        registerReceiver(geYanReceiver, new IntentFilter("com.getui.gy.action." + push_appid));
        GYManager.getInstance().setDebug(false);
        int channelId = ChannelManager.getInstance().getChannelId();
        AsyncLog.info("initGeYan channelId " + channelId);
        // setDebug and setChannel run before init, so init sees both settings.
        GYManager.getInstance().setChannel(String.valueOf(channelId));
        GYManager.getInstance().init(getApplicationContext());

        // Pre-login runs on a pool thread with 5000 as its timeout argument, and any exception
        // thrown there is dropped.
        Executors.newCachedThreadPool().execute(() -> {
            try {
                GYManager.getInstance().ePreLogin(5000, new PreLoginCallback(ShanliaoApplication.this));
            } catch (Exception e) {
                return;
            }
        });
    }

    /**
     * Matches this process's pid against the running-process list; returns null if the activity
     * manager is missing, no entry matches or the lookup throws.
     */
    private String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            android.app.ActivityManager _activityManager = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (_activityManager == null) {
                return null;
            }

            List<ActivityManager.RunningAppProcessInfo> processesList = _activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo info : processesList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            Log.i("application", "Get app process name error.");
        }

        return null;
    }

    private void initGroundDetector() {
        try {
            AppForegroundMonitor appForegroundMonitor = AppForegroundMonitor.getInstance();
            appForegroundMonitor.register(ContextUtils.getApplication());
            // Kept in a field so AppInitConfigurationCompleteBroadcastReceiver can replay
            // onForeground later.
            groundDetectorListener = new AppForegroundListener();
            appForegroundMonitor.addListener(groundDetectorListener);
        } catch (Exception e) {
            Log.i("application", "GroundDetector register error.");
        }
    }

    private void initThemeMode() {
        Language lastLanguage = LanguageUtil.getNativeLanguage(ContextUtils.getAppContext());
        Language lastSysLanguage = LanguageUtil.getSystemLanguageSetting(ContextUtils.getAppContext());
        Language currentSysLanguage = LanguageUtil.getSystemLanguage();
        // The saved system language is overwritten only after its old value was read above, so the
        // comparison below still sees last launch's value.
        LanguageUtil.setSystemLanguage(ContextUtils.getAppContext(), currentSysLanguage);
        Language languageForUpdate = lastLanguage;
        // The saved choice wins unless the system language changed since last launch or nothing
        // was saved. Example: saved A, system B at last launch and B now gives A; if the system is
        // now C, the result is C.
        if (lastSysLanguage != currentSysLanguage || lastLanguage == Language.UNKNOW) {
            languageForUpdate = currentSysLanguage;
        }
        LanguageUtil.setLanguageAndSync(languageForUpdate, false);
        LanguageUtil.applyLocale(getResources());
    }

    /**
     * Looks for any process named exactly like the package, ignoring case; it also returns false
     * when the lookup throws.
     */
    private boolean isAppProcessRunning(Context context) {
        try {
            android.app.ActivityManager _activityManager = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (_activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> processesList = _activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo info : processesList) {
                if (StringUtils.equalsIgnoreCase(info.processName, "com.melnorix.talkmessage")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i("application", "Get app process name error.");
        }

        return false;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate loads classes from secondary dex
        // files.
        androidx.multidex.MultiDex.install(this);
    }

    public ActivityStackTracker getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    /**
     * Unlike startup, a configuration change always adopts the system language and drops any saved
     * choice, and it passes true where startup passes false.
     */
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        Language currentSysLanguage = LanguageUtil.getSystemLanguage();
        LanguageUtil.setSystemLanguage(ContextUtils.getAppContext(), currentSysLanguage);
        LanguageUtil.setLanguageAndSync(currentSysLanguage, true);
        LanguageUtil.applyLocale(getResources());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bootstrap and signal-table clearing run in every process, before the process-name check.
        AppBootstrap.prepare();
        AppBootstrap.start();
        initDataCollector();
        new SignalDbMaintenance().clearSignalTables();

        if (StringUtils.equalsIgnoreCase(getCurrentProcessName(this), "com.melnorix.talkmessage")) {
            try {
                lifecycleCallbacks = new ActivityStackTracker();
                ShanliaoApplication.this.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                UnlockStatusProxy.getInstance();
            } catch (Exception e) {
                Log.i("application", "Activity lifecycle register error.");
            } finally {
                initThemeMode();
                AppInitializer.getInstance().initApp(this);
                initGeYanPush();
                EasyFloat.init(ShanliaoApplication.this);
                initGroundDetector();

            }

            TeamAVChatFromService.get(ContextUtils.getAppContext()).initregister();
            AVChatFromService.get(ContextUtils.getAppContext()).register();

            SessionState.getInstance().setClientPlatform(ClientPlatform.from(ChannelManager.getInstance().getChannelId()));
        } else {
            // In a secondary process the service starts only when no main process is found
            // running.
            if (!isAppProcessRunning(this)) {
                TalkMessageService.startService(ContextUtils.getAppContext());
            }
        }
        new NimManager().init();
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", ChannelManager.getInstance().getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        if (OpenInstall.isMainProcess(getApplicationContext())) {
            OpenInstall.init(getApplicationContext());
        }

        RxFFmpegInvoke.getInstance().setDebug(false);
        initFlutterBoost();
    }

    private void initFlutterBoost(){
        RouteHandler mRouteHandler = new RouteHandler(){
            @Override
            public void openRoute(Context context, String name, Map<String, Object> params, int requestCode, Map<String, Object> regionValue) {
                // The route name and params are joined into one URL, and params are also passed
                // along unchanged.
                String result = Utils.assembleUrl(name,params);
                PageRouter.openRouteWithMap(context,result, params);
            }

            @Override
            public void handleTurnToPage(com.idlefish.flutterboost.l.b_2 settings, Map<String, Object> command, Map<String, Object> regionValue) {
                PageRouter.handleTurnToPage(regionValue);
            }

            @Override
            public void openRoute(com.idlefish.flutterboost.interfaces.IContainerRecord record, Map<String, Object> result, Map<String, Object> regionValue) {
                // A Flutter page's close request: its container activity finishes itself, so
                // there is nothing to route.
            }
        };
        FlutterBoost.BoostLifecycleListener mRouterListener = new FlutterBoost.BoostLifecycleListener(){
            @Override
            public void onEngineCreated() {
                // Channels can be bound only once an engine exists, which is why this happens in
                // the callback and not in initFlutterBoost.
                ChannelMessageUtil.getInstance().init(FlutterBoost.instance().engineProvider().getDartExecutor().getBinaryMessenger());
                registerMethodChannel(FlutterBoost.instance().engineProvider());
                registerEventChannel(FlutterBoost.instance().engineProvider());


            }
            @Override
            public void onEngineDestroy() {
            }
        };
        FlutterBoostBuilder builder = new FlutterBoostBuilder(this,mRouteHandler);
        builder.setTransparent(false);
        builder.setMode(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED);
        builder.setRenderMode(FlutterView.RenderMode.texture);
        builder.setDelegate(mRouterListener);
        // 构建配置对象
        Platform config = builder.buildConfig();
        // 执行初始化
        FlutterBoost.instance().init(config);
    }

    private void registerEventChannel(FlutterEngine flutterEngine) {

        // This name and "com.melnorix.methodChannel" must match the names the Flutter side uses.
        // Renaming only one side breaks the link.
        EventChannel flutterEventChannel = new EventChannel(flutterEngine.getDartExecutor(), "com.melnorix.eventChannel");

        eventChannelManager.registerEventChannel(flutterEventChannel);
    }

    private void registerMethodChannel(FlutterEngine flutterEngine) {

        MethodChannel mEvent = new MethodChannel(flutterEngine.getDartExecutor(),"com.melnorix.methodChannel");
        methodChannelManager.registerHandler(mEvent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // All three steps share one try, so a failure in an earlier step skips the steps after
            // it.
            System.gc();
            Glide.get(ShanliaoApplication.this).clearMemory();
            MemoryCache.getInstance().evictExpired();
        } catch (Exception e) {
            Log.i("application", "low memory error.");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // Passes the system trim level straight to Glide, which decides how much memory to
            // release.
            Glide.get(ShanliaoApplication.this).trimMemory(level);
        } catch (Exception e) {
            Log.i("application", "Glide trim memory error.");
        }
    }

    /**
     * App 初始化完成广播接收器
     */
    public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs when AppInitializer broadcasts completion and replays the foreground work that
            // was held back.
            if (groundDetectorListener != null) {
                groundDetectorListener.onForeground();
            }
        }
    }

    public class AppForegroundListener implements AppForegroundMonitor.AppStateListener {
        @Override
        public void onForeground() {
            // Before initialization finishes, foreground work waits: the receiver is registered
            // and calls onForeground again once the completion broadcast arrives.
            if (!AppInitializer.initialized){
                IntentFilter filter = new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE");
                BroadcastHelper.getInstance().registerReceiver(initReceiver, filter);
            } else {
                TalkMessageService.startService(ContextUtils.getAppContext());
                AsyncLog.debug("did enter foreground");
                AppStateManager.getInstance().handleForeground();
                AppStatus.notifyStatus(AppState.FOREGROUND);
                ServiceStateRegistry.getInstance().notifyPause();
            }
        }

        @Override
        public void onBackground() {
            if (!AppInitializer.initialized){
                // Going to the background before init finishes drops the pending receiver, so a
                // completion broadcast after that does nothing until the next foreground.
                BroadcastHelper.getInstance().unregisterReceiver(initReceiver);
            } else {
                AsyncLog.debug("did enter background");
                AppStateManager.getInstance().handleBackground();
                AppStatus.notifyStatus(AppState.BACKGROUND);
                ServiceStateRegistry.getInstance().notifyDestroy();
            }
        }
    }
}
