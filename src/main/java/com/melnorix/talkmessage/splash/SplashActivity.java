/*
 * Launch screen that restores the saved startup ad configuration and records any incoming share or
 * view intent in a LoginShareTask. It releases the user only when shareHandler is run or posted.
 * onCreate picks one of three paths: show the splash layout and wait for an upgrade, go straight
 * to the consent check once AppInitializer's first stage is done, or go through initView. The
 * consent check shows the privacy dialog until it is accepted, then asks for permissions. goToMain
 * polls until initialization is done and no upgrade runs, and may first show a full-screen ad
 * whose end calls onSplashFinished.
 */
package com.melnorix.talkmessage.splash;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.cache.UpgradeManager;
import app.broadcast.BroadcastHelper;
import app.config.EnvironmentConfig;
import app.model.base.PageBundle;
import app.net.parse.home.BannerParser;
import app.settings3.ConfigException;
import app.util.collect.StringUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.g.elogin.R;
import com.igexin.sdk.PushManager;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.crash.CrashHandler;
import com.melnorix.talkmessage.login.LoginShareTask;
import com.melnorix.talkmessage.login.PreferenceUtils;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.share.ToShareActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.PermissionSettings;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SplashActivity extends FragmentActivity implements UpgradeManager.UpgradeListener, SplashAdController.SplashFinishListener {
    /**
     * Registered in initData and unregistered in onDestroy; it re-runs the consent check when the
     * init configuration broadcast arrives.
     */
    private final BroadcastReceiver initCompleteReceiver = new AppInitConfigurationCompleteBroadcastReceiver();
    /**
     * True once prepareLaunch has shown the splash ad. goToMain clears it when the full-screen ad
     * starts, and the receiver acts only while it is true.
     */
    private boolean configLoaded = false;
    private CheckBox policyCheckBox;
    /**
     * Assigned by createPrivacyView and read when the privacy dialog's positive button is pressed.
     */
    private CheckBox userAgreementCheckBox;
    /**
     * Built on the first showPrivacyDialog call and reused afterwards.
     */
    private AlertDialog privacyDialog;
    private TextContentDialog permissionDialog;

    /**
     * The hand-off step: each exit from the splash flow runs or posts this runnable. It is created
     * in initData before handleShareIntent fills it with the shared content.
     */
    private LoginShareTask shareHandler;

    private void initMiuiVersion(){
        // Called from a background task but posted back to the main thread. The version name is
        // looked up only while the stored value is empty, so it is computed once and then reused.
        IoController.getInstance().runOnMainThread(() -> {
            String miuVersion = AppPreferences.getCustomString("MIUI_VERSION");
            if (StringUtils.isEmpty(miuVersion)) {
                String miuiVersionName = CommonFunc.getMiuiVersionName();
                AppPreferences.saveCustomString("MIUI_VERSION", miuiVersionName);
            }
        });
    }

    private void launchIfPermitted() {
        // When permissions are not yet granted nothing happens here; the flow continues from
        // onRequestPermissionsResult or onRestart.
        if (PermissionUtil.getInstance().checkPermissions(SplashActivity.this)) {
            goToMain();
        }
    }


    private void showPrivacyDialog() {
        if (privacyDialog == null) {
            View contentView = createPrivacyView();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so only the two buttons close it. Accepting stores alerted=true even
            // with the agreement box unchecked; in that case only the push SDK's privacy strategy
            // is turned off. Declining stores false and finishes, so the next launch asks again.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.privacy_dialog_title));
            builder.setView(contentView);
            builder.setPositiveButton(R.string.common_i_known, (dialog, which) -> {
                if (!userAgreementCheckBox.isChecked()) {
                    PushManager.getInstance().setPrivacyPolicyStrategy(getContext(), false);
                }
                launchIfPermitted();
                PreferenceUtils.putPreference(SplashActivity.this, "alerted", true);

            });
            builder.setNegativeButton(R.string.common_strategy_off, (dialog, which) -> {
                PushManager.getInstance().setPrivacyPolicyStrategy(getContext(), false);
                PreferenceUtils.putPreference(SplashActivity.this, "alerted", false);
                finish();

            });
            privacyDialog = builder.create();
            // Button colors are set in the show listener because AlertDialog creates its buttons
            // only when the dialog is shown.
            privacyDialog.setOnShowListener(dialog -> {
                privacyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                privacyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
            });
        }
        if (!privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Applied after super so the attached context's resources exist.
        LanguageUtil.applyLocale(getResources());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any started activity, whatever the result, posts the hand-off again.
        MainThread.postRunnable(shareHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackground(new ColorDrawable(Color.WHITE));
        StatusBarUtils.setTranslucent(this);
        super.onCreate(savedInstanceState);
        try {
            // Any exception from requestWindowFeature is ignored so startup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setContentView(R.layout.account_layout_fst);

        OpenInstall.getWakeUp(getIntent(), wakeUpListener);
        // A LAUNCHER/MAIN start that is not the task root means the app already runs in this task.
        // Finishing returns the user to it instead of starting the splash again.
        if (isLauncherEntry()) {
            finish();
            return;
        }

        // initData must run first: it loads ChatState.sessionInfo and fills shareHandler, and
        // every path below uses both.
        initData();


        // Upgrade pending or running: show the splash layout and continue in onUpgradeFinished.
        // Already initialized: skip the splash ad and go to the consent check. Otherwise initView
        // shows the ad and then checks.
        if (UpgradeManager.getInstance().needsUpgrade() || UpgradeManager.getInstance().isUpgrading()) {
            UpgradeManager.getInstance().addListener(SplashActivity.this);
            startSplashAd();
        } else if (isAppInitialized()) {
            checkAlertAndLaunch();
        } else {
            initView();
        }

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_gray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a queued goToMain retry so it cannot run after the activity is gone.
        delayHandler.removeMessages(0);
        UpgradeManager.getInstance().removeListener(this);
        BroadcastHelper.getInstance().unregisterReceiver(initCompleteReceiver);
        wakeUpListener = null;
    }

    AppWakeUpAdapter wakeUpListener = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData wakeUpData) {
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + wakeUpData.toString());
            wakeUpData.getChannel();
            wakeUpData.getData();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reports the wake-up for an intent delivered to this already running activity.
        OpenInstall.getWakeUp(intent, wakeUpListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission's result decides the outcome.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PermissionUtil.REQUEST_STARTUP: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                        goToMain();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Denied with no rationale to show: a dialog whose button opens the app
                        // settings, and onRestart picks up the flow on return. A denial that still
                        // allows a rationale asks again through checkPermissions.
                        if (permissionDialog == null) {
                            permissionDialog = new TextContentDialog(this);
                        }
                        permissionDialog.setTitleId(R.string.permission_file_title);
                        permissionDialog.getCancelButton().setText(R.string.common_setting);
                        permissionDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks count only while the dialog is showing.
                                if (permissionDialog.isShowing()) {
                                    PermissionSettings.openAppSettings(SplashActivity.this);
                                }
                            }
                        });
                        permissionDialog.setCancelable(true);
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    } else {
                        PermissionUtil.getInstance()
                                .checkPermissions(this);
                    }
                    break;
                }

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from the app settings, continues the hand-off only when privacy
        // consent was given and storage read access is now granted.
        Boolean alerted = (Boolean) PreferenceUtils.getPreference(this, "alerted", false);
        // This path posts the hand-off directly through onSplashFinished and skips goToMain's wait
        // for initialization.
        if (alerted && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onSplashFinished();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private Context getContext() {
        return this;
    }


    private View createPrivacyView() {
        // Builds the privacy dialog body. The scroll area gets half the screen height, e.g. 2400
        // px gives 1200. The CheckBox fields are captured here for the button handlers.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_privacy, null);
        View scrollView = view.findViewById(R.id.scrollView);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = (int) (screenHeight * 0.5f);
        scrollView.requestLayout();

        CheckBox privacyCheckBox = view.findViewById(R.id.ck_privacy);
        policyCheckBox = view.findViewById(R.id.ck_pclicy);
        CheckBox userCheckBox = view.findViewById(R.id.ck_user);
        userAgreementCheckBox = view.findViewById(R.id.ck_agreement);

        String beforeText = getString(R.string.ap_policy_prompt_1);
        String privacyRule = getString(R.string.ap_tcs_user_agreement);
        final SpannableString privacySpannableString = new SpannableString(beforeText + privacyRule);
        URLSpan privacyUrlSpan = new URLSpan("") {
            @Override
            public void onClick(View widget) {
                WebLoadActivity.launch(SplashActivity.this,
                        getString(R.string.contact_privacy_policy),
                        EnvironmentConfig.getInstance()
                                .getPrivacyUrl());
            }
        };
        // The link span covers only the appended agreement text: with a 10-character prompt and an
        // 8-character agreement it spans [10, 18). Its URL is empty because onClick is overridden
        // to open the privacy URL in WebLoadActivity.
        privacySpannableString.setSpan(privacyUrlSpan, beforeText.length(), beforeText.length() + privacyRule.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacySpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_blue)),
                beforeText.length(), beforeText.length() + privacyRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);



        TextView privacyTextView = view.findViewById(R.id.desc_privacy);
        privacyTextView.setText(privacySpannableString);
        privacyTextView.setPadding(25, 15, 25, 10);
        // Without LinkMovementMethod the TextView would not dispatch clicks to the span.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onUpgradeFinished() {
        // After the upgrade, continue on the third onCreate path.
        UpgradeManager.getInstance().removeListener(this);
        initView();
    }

    private void initData() {
        // loadInitConfig and ensureShareHandler come first because goToMain reads
        // ChatState.sessionInfo and handleShareIntent writes into shareHandler.
        loadInitConfig();
        ensureShareHandler();
        handleShareIntent();
        IntentFilter filter = new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE");
        BroadcastHelper.getInstance().registerReceiver(initCompleteReceiver, filter);
        UiUtils.setDensity(getResources().getDisplayMetrics().density);

        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SplashActivity.this));
        MemoryCache.getInstance().loadPlaceholder();
        IoController.getInstance().runOnBackground(() -> {
            CommonFunc.deleteDownloadedApk();
            initMiuiVersion();
        });

    }

    private void initView() {
        // prepareLaunch always runs. The current version name is then stored under v in the
        // VERSIONNAME preferences only when it differs from the stored one, compared without case.
        String version = SystemUtils.getAppVersionName(ContextUtils.getAppContext());
        SharedPreferences sp = getSharedPreferences("VERSIONNAME", MODE_PRIVATE);
        String sv = sp.getString("v", "");
        prepareLaunch();
        if (!StringUtils.equalsIgnoreCase(sv, version)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("v", version);
            editor.apply();
        }
    }

    /**
     * 获取启动配置信息
     */
    private void loadInitConfig() {
        // Parses the configuration title stored by AppInitializer, using the default when nothing
        // is stored yet. sessionInfo gets a new PageBundle before parsing, so it is non-null even
        // when BannerParser throws ConfigException, which is only logged.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String title8 = preferences.getString("APP_INIT_CONFIGURATION_COMPLETE", "");
        PageBundle pageBundle = new PageBundle();
        ChatState.sessionInfo = pageBundle;
        try {
            BannerParser.parse(title8, pageBundle);
        } catch (ConfigException e) {
            e.printStackTrace();
        }
    }

    private boolean isLauncherEntry() {
        // Returns true only when this activity is not the task root and its intent has the
        // LAUNCHER category with action MAIN.
        boolean isMain = false;
        if (!isTaskRoot()) {
            // 获取入口intent
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                isMain = true;
            }
        }
        return isMain;
    }

    /**
     * 应用初始化是否已完成
     */
    private boolean isAppInitialized() {
        return AppInitializer.initialized;
    }

    private void ensureShareHandler() {
        if (shareHandler == null) {
            shareHandler = new LoginShareTask(SplashActivity.this);
        }
    }

    private void startSplashAd() {
        // Shows the splash layout; callers continue right after it returns.
        SplashLayoutBuilder splashLayoutBuilder = new SplashLayoutBuilder(SplashActivity.this);
        splashLayoutBuilder.show();
    }

    private void prepareLaunch() {
        // The splash ad is shown only on the first call, which also sets configLoaded; both
        // branches end in the consent check.
        if (configLoaded) {
            checkAlertAndLaunch();
        } else {
            startSplashAd();
            configLoaded = true;
            checkAlertAndLaunch();
        }
    }

    private void checkAlertAndLaunch() {
        // A missing alerted preference counts as false, so the privacy dialog shows until
        // accepted. After that only permissions gate goToMain.
        Boolean alerted = (Boolean) PreferenceUtils.getPreference(this,
                "alerted", false);
        if (!alerted) {
            showPrivacyDialog();
        } else {
            if (PermissionUtil.getInstance().checkPermissions(SplashActivity.this)) {
                goToMain();
            }
        }
    }


    public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before prepareLaunch has run, or while the full-screen ad is
            // up, are ignored.
            if (configLoaded) {
                checkAlertAndLaunch();
            }
        }
    }

    private void handleShareIntent() {

        // Records what another app sent. Each handled action sets ChatState.flagP; a null MIME
        // type skips both send branches.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            ChatState.flagP = true;
            // 获取文件URI
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Branch order matters: the MIME prefix for image and video, then any file-scheme URI,
            // then text. So a text/plain share with a file stream goes to setFile, not setText.
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    shareHandler.setImage(imageUri);
                }
            } else if (type.startsWith("video/")) {
                Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (videoUri != null) {
                    shareHandler.setVideo(videoUri);
                }
            } else if (uri != null && StringUtils.equalsIgnoreCase(uri.getScheme(), "file")) {
                if (!StringUtils.isEmpty(uri.getPath())) {
                    shareHandler.setFile(uri);
                }
            } else if (type.startsWith("text/")) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    shareHandler.setText(text);
                }
            } else {
                if (uri != null && !StringUtils.isEmpty(uri.getPath())) {
                    shareHandler.setFile(uri);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ChatState.flagP = true;
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("image/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    shareHandler.setImages(imageUris);
                }
            } else if (type.startsWith("video/")) {
                if (uris != null) {
                    shareHandler.setVideos(uris);
                }
            } else {
                // Other types keep only the URIs that ToShareActivity.resolveFilePath turns into a
                // non-empty path; if none remain, nothing is set.
                if (uris != null && !uris.isEmpty()) {
                    List<Uri> fileUris = new ArrayList<>();
                    for (Uri ur : uris) {
                        String path = ToShareActivity.resolveFilePath(this, ur);
                        if (!StringUtils.isEmpty(path)) {
                            fileUris.add(ur);
                        }
                    }
                    if (!fileUris.isEmpty()) {
                        shareHandler.setFiles(fileUris);
                    }
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            ChatState.flagP = true;
            Set<String> categories = getIntent().getCategories();
            // A data URI is passed to setOpenApp whether or not the intent has categories.
            if (!(categories != null && categories.size() > 0)) {
                if (getIntent().getData() != null) {
                    Uri videoUri = intent.getData();
                    if (videoUri != null) {
                        shareHandler.setOpenApp(videoUri);
                    }
                }
            } else {
                if (getIntent().getData() != null) {
                    Uri videoUri = intent.getData();
                    if (videoUri != null) {
                        shareHandler.setOpenApp(videoUri);
                    }
                }
            }
        }

    }

    private void goToMain() {
        // Clears any queued retry first so at most one is pending.
        delayHandler.removeMessages(0);
        // With flagL set, the hand-off is posted at once, skipping both the wait and the
        // full-screen ad.
        if (ChatState.flagL) {
            MainThread.postRunnable(shareHandler);
        } else {
            if (!AppInitializer.initialized || UpgradeManager.getInstance().isUpgrading()) {
                // Not ready yet: retry after 80 ms. If initialization finishes 200 ms later,
                // goToMain runs about three more times.
                delayHandler.sendEmptyMessageDelayed(0, 80L);
            } else {
                // A full-screen ad is shown when the saved config has a body with a non-empty id,
                // and its end calls onSplashFinished. Clearing configLoaded makes the receiver
                // ignore broadcasts in the meantime.
                if (ChatState.sessionInfo != null && ChatState.sessionInfo.getBody() != null && !TextUtils.isEmpty(ChatState.sessionInfo.getBody().getId())) {
                    SplashAdUtils.showFullScreenAd(SplashActivity.this, SplashActivity.this);
                    configLoaded = false;
                } else {
                    runOnUiThread(shareHandler);
                }
            }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread. Every message simply re-runs goToMain.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goToMain();
        }
    };

    @Override
    public void onSplashFinished() {
        // Also called from onRestart; posts the hand-off without further checks.
        MainThread.postRunnable(shareHandler);
    }

}
