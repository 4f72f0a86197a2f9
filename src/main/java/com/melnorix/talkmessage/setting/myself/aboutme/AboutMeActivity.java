/*
 * Shows the about screen: app name and version, a help/privacy page, and a version row that starts
 * a forced update check and tracks an APK download. The check goes through VersionUpdateManager,
 * which calls back onMustUpgrade, onCouldUpgrade, onNoUpgrade, onCheckFailed and onFinish. The
 * first three act only after the user has tapped the version row. Download progress arrives as
 * broadcasts on the DownloadService action and drives the round progress bar. Holding the logo for
 * over three seconds in debug mode reveals a hint panel with two toggles, and a logo tap can open
 * the environment switch screen when shouldHideLogoClick allows it.
 */
package com.melnorix.talkmessage.setting.myself.aboutme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.config.EnvironmentConfig;
import app.state.SettingsStore;
import app.broadcast.BroadcastHelper;
import app.cache.model2.VersionCheckRecord;
import app.cache.model2.VersionInfo;
import app.cache.AppLogger;
import app.cache.MainThread;
import app.config2.BuildType;
import app.net.model.ConnectionInfo;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.keepalive.FlagValue;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.VersionUpdateManager;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class AboutMeActivity extends ShanLiaoActivityWithBack implements VersionUpdateManager.UpdateListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private ImageView logoImage;
    /**
     * Time of the last ACTION_DOWN on the logo, which onTouch measures a long press from; zero
     * until the first touch.
     */
    private long lastTouchTime = 0L;

    private LinearLayout hintLayout;

    private RoundProgressBar downloadProgressBar;
    private ActivityNumberTextView progressText;

    private View themeTopView;
    private View themeBottomView;


    /**
     * Set when the user taps the version row and never cleared in this class; until then the three
     * upgrade callbacks ignore any result.
     */
    private boolean isNeedDownload;

    /**
     * True while the no-upgrade dialog is on screen, so a second onNoUpgrade does not stack
     * another dialog.
     */
    private boolean showUpdateDialog = false;

    /**
     * Shared by the logo, the version row, the help text and the privacy text; help and privacy
     * both open the same privacy URL page.
     */
    private final View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.iv_logo:
                gotoActivity(new Intent(this, ChangeNetWorkEnvActivity.class));
                break;
            case R.id.iv_version:
                // A tap is refused with a toast unless the flag is on, and does nothing while
                // ChatState.pendingFlag is set, so a second check is not started during a pending
                // download.
                if (!CommonFunc.isFlagEnabled()) {
                    ToastUtils.showToastText(AboutMeActivity.this, getString(R.string.download_apk_not_allow));

                    return;
                }
                if (ChatState.pendingFlag.get()) {
                    return;
                }
                isNeedDownload = true;
                startUpdateWithLoading();
                break;
            case R.id.tv_help:
            case R.id.tv_privacy_security:
                WebLoadActivity.launch(this, getString(R.string.help), EnvironmentConfig.getInstance().getPrivacyUrl());
                break;
            default:
                break;
        }
    };

    /**
     * Returns false, allowing the logo tap, if any of these holds: the cached version check
     * belongs to the current user and marks a test user; a release build where the MD5 of the
     * title string is in ApkHashChecker's list; any non-release build; a user id below 1; or
     * isEnvSwitchAlwaysEnabled. Otherwise returns true. Example: a release build, user id 42, no
     * cached test record and an unlisted title hash gives true.
     */
    private boolean shouldHideLogoClick() {
        String imsi = String.valueOf(SettingsStore.getInstance().getTitle());
        boolean isValidUser = isCachedForCurrentUser();
        if (isValidUser || (EnvironmentConfig.getInstance().getBuildType() == BuildType.RELEASE && ApkHashChecker.isKnownHash(imsi)) || EnvironmentConfig.getInstance().getBuildType() != BuildType.RELEASE
            || SettingsStore.getInstance().getUserId() < 1L || isEnvSwitchAlwaysEnabled()) {

        } else {
            return true;
        }
        return false;

    }

    /**
     * The click listener is only added here, never removed, so once set it stays for the
     * activity's life. The touch listener is attached either way so the long press works even when
     * the tap is not allowed.
     */
    private void updateLogoListeners() {
        boolean shouldHide = shouldHideLogoClick();
        if (!shouldHide && (logoImage != null)) {
            logoImage.setOnClickListener(clickListener);
        }

        if (logoImage != null) {
            logoImage.setClickable(true);
            logoImage.setOnTouchListener(this);
        }
    }

    /**
     * While pendingFlag is set the animated progress bar replaces the update text; otherwise the
     * bar is hidden and the text shows only when VersionUpdateManager reports an update is needed.
     */
    private void updateDownloadViews() {
        if (ChatState.pendingFlag.get()) {
            UiUtils.setVisible(downloadProgressBar);
            downloadProgressBar.setStartProgress(true);
            UiUtils.setGone(progressText);
        } else {
            UiUtils.setGone(downloadProgressBar);
            final VersionUpdateManager updateManager = VersionUpdateManager.getInstance();
            final boolean needUpdate = updateManager.isNeedUpdate();
            if (needUpdate) {

                UiUtils.setVisible(progressText);
            } else {
                UiUtils.setGone(progressText);

                UiUtils.setGone(progressText);
            }
        }
    }

    /**
     * True only when a stored version check result exists, its user key equals the current user id
     * and it flags a test user.
     */
    private boolean isCachedForCurrentUser() {
        VersionCheckRecord v = AppPreferences.getCheckVersionResult();
        if (v != null && v.getUserKey() == SettingsStore.getInstance().getUserId() && v.isTestUser()) {
            return true;
        }
        return false;
    }

    private void registerReceiver() {

        IntentFilter myIntentFilter = new IntentFilter("com.melnorix.talkmessage.service.DownloadService");

        myIntentFilter.setPriority(-100);

        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        BroadcastHelper.getInstance().registerReceiver(downloadReceiver, myIntentFilter);

        // Also joins the event bus so handle(FlagValue) receives events; onDestroy undoes both
        // registrations.
        EventBusProvider.getEventBus().register(this);
    }

    private void initViews() {
        logoImage = findViewById(R.id.iv_logo);

        final TextView versionText = findViewById(R.id.version_text);
        final TextView privacyText = findViewById(R.id.tv_privacy_security);

        final TextView rule_updateLog = findViewById(R.id.tv_help);
        final ImageView back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setImageDrawable(SkinManager.getInstance().getSkinResources().getBackIcon());
        }
        hintLayout = (LinearLayout) findViewById(R.id.ll_debug_hint);
        final ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tb_server_switch);
        final ToggleButton toggleClearButton = (ToggleButton) findViewById(R.id.tb_clear_storage);
        downloadProgressBar = findViewById(R.id.download_apk_update_progress);
        progressText = (ActivityNumberTextView) findViewById(R.id.tv_update);

        // The debug panel starts hidden; onTouch reveals it after a long press.
        hintLayout.setVisibility(View.GONE);
        if (toggleButton != null) {
            // The listener is attached after setChecked, so restoring the saved state does not run
            // onCheckedChanged.
            toggleButton.setChecked(AppEnvironment.isFlagSet());
            toggleButton.setOnCheckedChangeListener(this);
        }

        if (toggleClearButton != null) {
            toggleClearButton.setOnCheckedChangeListener(this);
        }

        updateLogoListeners();

        String name = getResources().getString(com.g.gysdk.R.string.app_name);
        String version = CommonFunc.getVersionName(this);
        if (versionText != null) {
            // app_title is a format string filled with the app name, then the version name.
            versionText.setText(String.format(getString(R.string.app_title), name, version));
        }

        RelativeLayout updateLayout = (RelativeLayout) findViewById(R.id.iv_version);
        if (updateLayout != null) {
            updateLayout.setOnClickListener(clickListener);
        }

        if (rule_updateLog != null) {
            rule_updateLog.setOnClickListener(clickListener);
        }

        if (privacyText != null) {
            privacyText.setOnClickListener(clickListener);
        }

        updateDownloadViews();
    }

    /**
     * Runs on the main thread and skips if the activity has finished, then leaves it to
     * VersionUpdateManager whether to show the update prompt.
     */
    private void tryInstallApk() {
        MainThread.postRunnable(() -> {
            if (isActivityFinished()) {
                return;
            }

            VersionUpdateManager.getInstance().showUpdateIfNeeded(this);
        });

    }

    @Override
    public void onMustUpgrade(VersionInfo versionInfo) {
        // Mandatory and optional upgrades take the same path through tryInstallApk, once the
        // version row has been tapped.
        if (!isNeedDownload) {
            return;
        }
        tryInstallApk();
    }

    @Override
    public void onNoUpgrade(VersionInfo versionInfo) {
        if (!isNeedDownload) {
            return;
        }
        if (showUpdateDialog) {
            return;
        }
        if (isActivityFinished()) {
            return;
        }
        // A one-button notice: the confirm button is hidden, and the show and dismiss listeners
        // keep showUpdateDialog in step with what is on screen.
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageRes(R.string.youv_got_new_version);
        dialog.setTitle(getString(R.string.title_dialog_got_new_version));
        dialog.getConfirmButton().setVisibility(View.GONE);
        dialog.setConfirmListener(v -> dialog.dismiss());
        dialog.setOnShowListener(dialog1 -> showUpdateDialog = true);
        dialog.setOnDismissListener(dialog2 -> showUpdateDialog = false);

        if (!isActivityFinished()) {
            dialog.show();
        }
    }

    @Override
    public void onCouldUpgrade(VersionInfo versionInfo) {
        if (!isNeedDownload) {
            return;
        }
        tryInstallApk();
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.about_mu);
    }

    /**
     * Any non-null FlagValue event recomputes whether the logo tap is allowed.
     */
    @Subscribe
    public void handle(FlagValue event) {
        if (event != null) {
            updateLogoListeners();
        }
    }

    /**
     * This activity is added as listener before the forced check starts, so the result callbacks
     * reach it.
     */
    protected void startUpdate(boolean loginChecking) {
        VersionUpdateManager.getInstance().addListener(this);
        VersionUpdateManager.getInstance().checkUpdateForced(loginChecking);
    }

    protected void startUpdateWithLoading() {
        // The loading indicator shown here is closed in onFinish.
        LoadingUtils.showLoading(this);
        startUpdate(true);
    }

    @Override
    public void onCheckFailed(ConnectionInfo connectionInfo) {
        connectionInfo.getLink();
        ErrorHandler.handleErrorCode(this, connectionInfo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The server switch writes straight to AppEnvironment's flag; the clear-storage toggle
        // clears storage.db each time it is switched on, and switching it off does nothing.
        switch (buttonView.getId()) {
            case R.id.tb_server_switch:
                AppEnvironment.setFlagEnabled(isChecked);
                break;
            case R.id.tb_clear_storage:
                if (isChecked) {
                    CacheManager.getInstance().clearDatabase("storage.db");
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initViews();
        // The theme views are looked up here; setThemeStyle colours both with the skin's accent
        // colour.
        themeTopView = findViewById(R.id.theme_top);
        themeBottomView = findViewById(R.id.theme_bottom);
        registerReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance().unregisterReceiver(downloadReceiver);
        EventBusProvider.getEventBus().unregister(this);
    }

    //关闭loading
    @Override
    public void onFinish() {
        LoadingUtils.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press held longer than three seconds in debug mode shows the debug panel. Example:
        // DOWN at 10000 ms and MOVE at 13001 ms gives 3001 > 3000, so it shows; at 12999 ms
        // nothing happens. Returning false leaves the event to the view, so normal clicks still
        // fire.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:

                long currentTime = System.currentTimeMillis();
                if (lastTouchTime > 0L && currentTime - lastTouchTime > 3000L && AppPreferences.isDebugMode()) {
                    hintLayout.setVisibility(View.VISIBLE);
                }

                break;
            default:
        }

        return false;
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        int color = SkinManager.getInstance().getSkinResources().getAccentColor();
        themeTopView.setBackgroundColor(color);
        themeBottomView.setBackgroundColor(color);
    }

    /**
     * DOWNLOADING updates the progress bar; COMPLETE hides the bar at once and shows the update
     * text one second later if the activity is still alive.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadState type = (DownloadState) intent.getSerializableExtra("DOWNLOAD_TYPE");
            switch (type) {
                case DOWNLOADING:
                    long total = intent.getLongExtra("DOWNLOAD_COUNT", 0);
                    long complete = intent.getLongExtra("COMPLETE_LENGTH", 0);
                    // A zero COMPLETE_LENGTH is skipped because it is the divisor below.
                    if (complete == 0) {
                        return;
                    }
                    // Percent is DOWNLOAD_COUNT times 100 over COMPLETE_LENGTH in long arithmetic
                    // before the int cast; e.g. 512 and 2048 give 25.
                    int progress = (int) (total * 100 / complete);
                    updateDownloadProgress(progress);
                    break;
                case COMPLETE:

                    MainThread.postRunnableDelayed(() -> {
                        if (isActivityFinished()) {
                            return;
                        }
                        UiUtils.setVisible(progressText);
                    }, 1000);
                    UiUtils.setGone(downloadProgressBar);
                    break;
                default:
            }
        }
    };

    /**
     * Public so DownloadDialogHelper can reset it to zero when a download starts; it also makes
     * the bar visible and hides the update text.
     */
    public void updateDownloadProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        if (downloadProgressBar.getVisibility() == View.GONE) {
            UiUtils.setVisible(downloadProgressBar);
        }
        if (progressText.getVisibility() == View.VISIBLE) {
            UiUtils.setGone(progressText);
        }
    }

    /**
     * Always false, so it never allows the logo tap on its own.
     */
    private boolean isEnvSwitchAlwaysEnabled() {
        return false;
    }
}
