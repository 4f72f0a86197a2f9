/*
 * Abstract base activity that wraps every subclass screen in a shared layout with a navigation bar
 * and a snackbar host, and ties app-wide services to the activity lifecycle. onCreate registers
 * the kill-broadcast receiver and the foreground listener, builds the base layout, then starts
 * registered presenters. onResume and onPause register and unregister the network, message,
 * danger-hint and headset receivers, the IO controller attachment, presenter start/stop and, in
 * default mode, the data listener. onDestroy releases what onCreate set up. Subclass layouts go
 * into an inner container through the overridden setContentView methods, and on each app
 * foreground the clipboard is checked against the URL router.
 */
package com.melnorix.talkmessage.mainview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.chat.core.listener.ChatListener;
import app.broadcast.BroadcastHelper;
import app.cache.model2.VibrateModel;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.base.util.BasePresenter;
import app.log.AsyncLog;
import app.util.collect.Cancelable;
import app.util.collect.StringUtils;
import app.dispatch2.ServiceStateRegistry;
import app.listener.base.ServiceStateAdapter;
import app.listener4.ServiceStateListener;
import app.upload2.UploadParams;

import com.google.android.material.snackbar.Snackbar;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.activity.FloatWindowChat;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.dialog.MessageDialogHelper;
import com.melnorix.talkmessage.mainview.swipeback.BaseActivity;
import com.melnorix.talkmessage.messagepush.NetWorkStateReceiver;
import com.melnorix.talkmessage.proxy.ProxyRegistration;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.splash.AppDangerHintActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.unlock.UnlockStatusProxy;
import com.melnorix.talkmessage.unlock.vibration.VibrationFeedback;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.LogoutHelper;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.VersionUpdateManager;
import com.melnorix.talkmessage.widget.NavigationBarButton;
import com.melnorix.talkmessage.widget.ResizeRelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class ShanLiaoActivity extends BaseActivity {
    /**
     * Extra key under which gotoActivity(Class, Bundle) nests the caller's bundle, so the target
     * activity must read it as a Bundle extra under this key.
     */
    public static final String BUNDLEKEY = "MAINBUNDLEKEY";
    public static final Map<Long, Boolean> showMap = new HashMap<>();
    protected RelativeLayout rlNavigationBar;
    protected ResizeRelativeLayout m_root;

    protected FrameLayout contentView;
    protected NavigationBar navigationBar;

    protected float density;

    protected FrameLayout flNavigationBar;
    protected LayoutInflater layoutInflater;

    private CoordinatorLayout snackBarRoot;

    private final ProxyRegistration listenerRegister = new ProxyRegistration();

    /**
     * Keyed by a Cancelable's hashCode, so two tasks with equal hash codes share one entry and the
     * later put replaces the earlier value.
     */
    protected Map<Integer,Object> javabehindTasks = new HashMap<>();
    public static boolean isMyselfOnline = true;
    protected String currentSkinTag = "";

    /**
     * When true, onResume and onPause register and unregister the data listener. When false, the
     * listener registered in onCreate stays attached until onDestroy.
     */
    protected boolean isDefaultDataListenerMode = true;

    /**
     * Every lifecycle callback below is fanned out to this list in registration order. Being an
     * ArrayList, it keeps duplicates.
     */
    private Collection<BasePresenter> presenters = new ArrayList<BasePresenter>();
    /**
     * Added once in register() during onCreate and removed in onDestroy, so it keeps receiving
     * foreground events while the activity is paused.
     */
    private ServiceStateListener systemEventListener = new ClipboardCheckListener();

    /**
     * Read only in onCreate to pick the navigation bar class, so a change made after that line has
     * no effect on which bar is built.
     */
    private boolean useTextButton = false;

    /**
     * Set to true near the end of onCreate, after the layout exists. registerPresenters and
     * removePresenter use it to tell whether the presenter lifecycle has begun.
     */
    private boolean created = false;

    /**
     * Shared by both setThemeStyle overloads, so only the first call of either one takes effect.
     * The no-argument call is posted from onCreate, so a setThemeStyle(id) that runs before that
     * posted runnable wins.
     */
    private boolean bThemeStyle = false;

    /**
     * Runs on every onAppForeground from the service-state registry. It is skipped entirely while a
     * gesture pattern is set.
     */
    private class ClipboardCheckListener extends ServiceStateAdapter {
        @Override
        public void onAppForeground() {
            if (GesturePasswordManager.getInstance().hasPattern()) {
                return;
            }
            checkHasChaoXinRecomandInfo();
        }
    }

    /**
     * Reads only the first item of the primary clip: plain text through getText, a URI list
     * through getUri. Any other MIME type is ignored. When dealContainStr reports a dispatch, the
     * clip is replaced with an empty plain-text clip, so the same content is not dispatched again
     * on the next foreground.
     */
    private void checkHasChaoXinRecomandInfo() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return;
        }

        CharSequence chaoXinInfo = null;
        boolean isThere = false;
        if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            chaoXinInfo = item.getText();
            if (chaoXinInfo != null) {
                isThere = dealContainStr(chaoXinInfo.toString().trim());
            }
        } else if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            Uri uri = item.getUri();
            if (uri != null) {
                isThere = dealContainStr(uri.toString().trim());
            }
        }
        if (isThere) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", ""));
        }
    }

    /**
     * Returns true only when the router accepted and dispatched the string. Text that contains the
     * last stored invite key is skipped. For example, with a stored key "ab12", the clipboard
     * "join ab12 now" returns false and stays on the clipboard.
     */
    private boolean dealContainStr(String info) {
        if (StringUtils.isEmpty(info)) {
            return false;
        }
        String lastInviteKey = AppPreferences.getLastInviteKey();
        if (!StringUtils.isEmpty(lastInviteKey)) {
            if (info.contains(lastInviteKey.trim())) {
                return false;
            }
        }

        UrlRouter router = UrlRouter.getInstance();
            if (router.isTrustedUrl(info)) {
                router.dispatchUrl(this, info, true, false);
                return true;
            }

        return false;
    }

    /**
     * A null task is ignored. Entries are read back through getJavaBehindTaskObject, which uses
     * the hashCode of an upload's session, so the task passed here must be that same session
     * object.
     */
    public void addJavabehindTaskWithObject(Cancelable task, Object value) {
        if (task == null) {
            return;
        }
        javabehindTasks.put(task.hashCode(), value);
    }

    /**
     * Returns the first child of the window's content frame. After onCreate, that child is the
     * root of getBaseContentLayout, not the subclass layout, which sits inside the contentView
     * field. Returns null if the frame is absent.
     */
    protected View getContentView() {
        View content = findViewById(android.R.id.content);
        View contentView;
        if (content != null) {
            contentView = ((ViewGroup) content).getChildAt(0);
        } else {
            contentView = null;
        }
        return contentView;
    }



    public FrameLayout getFlNavigationBar() {
        return flNavigationBar;
    }

    /**
     * Returns null for null params, a null session or a missing entry; otherwise returns the value
     * stored by addJavabehindTaskWithObject under the session's hashCode.
     */
    public Object getJavaBehindTaskObject(UploadParams uploadParams) {
        if (uploadParams == null) {
            return null;
        }

        Cancelable title = uploadParams.getSession();
        if (title == null) {
            return null;
        }

        return javabehindTasks.get(title.hashCode());
    }

    public final Snackbar getLongSnackBar(String text) {
        return getSnackBar(text, R.color.white, R.color.theme_dark, Snackbar.LENGTH_LONG);
    }

    /**
     * Anchored to snackBarRoot, so this works only after onCreate has found the coordinator. color
     * and bgcolor are color resource IDs: a value of zero or below skips that styling. A skipped
     * text color also skips the 13dp text size and the action padding. The bar height is forced to
     * a dimension resource.
     */
    private Snackbar getSnackBar(String text, int color, int bgcolor, int duration) {
        Snackbar snackbar = Snackbar.make(snackBarRoot, text, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.blue));

        View sbView = snackbar.getView();
        sbView.setPadding(UiUtils.dpToPx(4.0F), 0, 0, 0);

        //修改snackbar的高度
        ViewGroup.LayoutParams params = sbView.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.notification_top_title_height);
        sbView.setLayoutParams(params);

        if (bgcolor > 0) {
            sbView.setBackgroundColor(ContextCompat.getColor(this, bgcolor));
        }
        if (color > 0) {
            TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(ContextCompat.getColor(this, color));
            snackbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            TextView snackbarTextViewAction = (TextView) sbView.findViewById(R.id.snackbar_action);
            snackbarTextViewAction.setPadding(UiUtils.dpToPx(0.0F), UiUtils.dpToPx(4.0F), UiUtils.dpToPx(0.0F), UiUtils.dpToPx(4.0F));
        }

        return snackbar;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public RelativeLayout getRlNavigationBar() {
        return rlNavigationBar;
    }

    public ResizeRelativeLayout getRoot() {
        return m_root;
    }

    /**
     * Unlike the Intent-based overloads, this one applies no transition override.
     */
    public void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra(BUNDLEKEY, bundle);
        }
        startActivity(intent);
    }

    /**
     * Uses the push-left animation pair by default, or the slide bottom-in/up-out pair when a
     * subclass returns true from isSupprotSceneTransitionAnimation.
     */
    public void gotoActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        if (!isSupprotSceneTransitionAnimation())
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        else {
            overridePendingTransition(R.anim.activity_slide_bottom_in, R.anim.activity_slide_up_out);
        }
    }

    public boolean isActivityFinished() {
        return GlLimits.isActivityDead(this);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBackPressed() {
        // The keyboard is hidden through the base layout's root view before default back handling,
        // which may finish the activity.
        View content = getContentView();
        SystemUtils.hideKeyboard(content);
        super.onBackPressed();
    }


    /**
     * Listener and receiver registration, the no-title window feature, the status bar hook and
     * setTheme all run before super.onCreate. The platform requires requestWindowFeature before
     * any content is set, and a theme must be applied before the window is built.
     */
    protected void onCreate(Bundle bundle) {
        ChatState.activityCreated = true;

        registerDataListener();
        register();
        setRequestWIndowFeature();
        setStatusBarTranslucent();

        setTheme(R.style.StyleApplicationTrueTranslucent);
        super.onCreate(bundle);

        layoutInflater = LayoutInflater.from(this);

        density = getResources().getDisplayMetrics().density;

        // The superclass method is called directly because the overridden setContentView adds into
        // contentView, which is still null at this point.
        super.setContentView(getBaseContentLayout());
        m_root = (ResizeRelativeLayout) findViewById(R.id.root_layout);

        contentView = (FrameLayout) findViewById(R.id.main_container_020);
        flNavigationBar = (FrameLayout) findViewById(R.id.flNavigationBar);
        // useTextButton must already be set here, for example by calling useTextButton(true)
        // before super.onCreate in a subclass.
        if (useTextButton)
            navigationBar = new NavigationBar_TextButton(getContext());
        else
            navigationBar = new NavigationBar(getContext());
        // The bar fills the width at a fixed height of 48dp.
        flNavigationBar.addView(navigationBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(48.0F)));
        rlNavigationBar = (RelativeLayout) findViewById(R.id.rlNavigationBar);
        snackBarRoot = (CoordinatorLayout) findViewById(R.id.sg_coordinator);
        // Locks every subclass to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        created = true;
        // Presenters registered before this point get onCreate here; later ones get it from
        // registerPresenters.
        for (BasePresenter presenter : presenters) {
            presenter.onCreate();
        }
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                setThemeStyle();
            }
        });
        StatusBarUtils.setLightStatusBar(this);
    }

    /**
     * The data listener is detached whatever the listener mode is. The kill receiver and the
     * foreground listener, added by register() in onCreate, are removed only here.
     */
    protected void onDestroy() {
        super.onDestroy();
        LoadingUtils.dismiss();
        unRegisterDataListener();
        for (BasePresenter presenter : presenters) {
            presenter.destroy();
        }
        BroadcastHelper.getInstance().unregisterReceiver(killCurrentActivity);
        ServiceStateRegistry.getInstance().removeListener(systemEventListener);
        CropManager.release();
    }

    /**
     * Mirrors onResume step by step. netWorkStateReceiver is non-null here because onPause only
     * follows an onResume, which created and registered it.
     */
    protected void onPause() {
        super.onPause();
        unregisterReceiver(netWorkStateReceiver);
        IoController.getInstance().detachActivity(this);
        unregisterReceiver();

        if (isDefaultDataListenerMode)
            unRegisterDataListener();

        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
        VersionUpdateManager.getInstance().dismissDialog();

    }

    protected void onResume() {
        super.onResume();

        ChatState.activityResumed = true;
        AudioRecorderPlayer.getInstance().setContext(this);
        // The receiver object is created once and reused across resumes. Only its registration is
        // repeated.
        if (null == netWorkStateReceiver) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        // While AppEnvironment.isReady() returns true, the re-login dialog is shown on every
        // resume.
        if (AppEnvironment.isReady()) {
            showLogoutDialog();
        }

        MediaPickerLauncher.updateContext(this);
        registerReceiver();

        if (isDefaultDataListenerMode)
            registerDataListener();
        // The IO controller is attached on each resume and detached on each pause, so it sees only
        // the foreground instance.
        IoController.getInstance().attachActivity(this);


        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
        ActivityHelper.getInstance().setActivity(this);

        // The floating chat window is requested on every resume, and nothing in this class's
        // lifecycle hides it.
        showOrHideFloatWindowChat(true);

        // checkUpdate runs whenever the skip flag is off. The update prompt needs connectivity;
        // otherwise only a toast is shown.
        if (!ChatState.skipUpdateCheck) {
            VersionUpdateManager.getInstance().checkUpdate();
            if (SystemUtils.isNetworkConnected(ContextUtils.getAppContext()))
                VersionUpdateManager.getInstance().showUpdateIfNeeded(this);
            else {
                ToastUtils.showToast(ContextUtils.getAppContext(), R.string.hint_net_out_of_control);
            }
        }

    }

    /**
     * An exception from the superclass save is logged rather than thrown. The reflective
     * noteStateNotSaved call then clears the fragment manager's saved-state flag, so fragment
     * transactions committed after this point are not rejected as state loss.
     */
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            AsyncLog.error(e.getMessage());
        }
        invokeFragmentManagerNoteStateNotSaved();
    }

    protected void onStart() {
        super.onStart();
    }

    NetWorkStateReceiver netWorkStateReceiver;

    /**
     * Time in epoch milliseconds of the last dialog shown for event type 9. It starts at 0, so the
     * first event always shows the dialog.
     */
    private long lastShowAuthErrorTime;

    private BroadcastReceiver shanliaoMessageReceived = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which matches no case and does nothing.
            int eventType = intent.getIntExtra("INTENT_KEY_INT", 0);
            switch (eventType) {
                case 9: {
                    long now = System.currentTimeMillis();

                    // 半分钟后才能再次提示
                    if (now - lastShowAuthErrorTime < 30 * 1000) {
                        return;
                    }
                    // The timestamp is updated only when the dialog is shown, so the 30-second
                    // window counts from the last dialog, not the last event. For example, events
                    // at 0s, 20s and 31s show the dialog at 0s and 31s.
                    lastShowAuthErrorTime = now;

                    showLogoutDialog();
                }
                break;

                case 2:
                case 59392: {
                    // 收到新消息时，如果需要震动，在这里统一处理
                    String rawData = intent.getStringExtra("CHAT_PREFERENCE_VIBRATION_KEY");
                    // When the extra cannot be turned into a model (null result), neither the
                    // intent is marked nor feedback shown.
                    VibrateModel vibrateModel = VibrateModel.fromMap(rawData);
                    if (vibrateModel != null) {
                        intent.putExtra("liaoAbortBroadcast", true);
                        showVibrateDialogue(vibrateModel);
                    }
                }
                break;

            }

        }
    };

    /**
     * The model is wrapped in a VibrationFeedback and handed to UnlockStatusProxy. The alert
     * manager is notified only when deferPendingAction returns true.
     */
    private void showVibrateDialogue(VibrateModel vibrateModel) {
        VibrationFeedback vibrationFeedback = new VibrationFeedback(vibrateModel);
        boolean r = UnlockStatusProxy.getInstance().deferPendingAction(vibrationFeedback);
        if (r) {
            MessageAlertManager.getInstance().onMessageReceived(this, vibrateModel);
        }
    }

    /**
     * Private no-argument overload, separate from Context.registerReceiver. It registers three
     * receivers through BroadcastHelper on every resume, and unregisterReceiver removes them on
     * every pause. The message filter gets priority -50, below the 0 given to the kill filter in
     * register().
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
        intentFilter.setPriority(-50);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(shanliaoMessageReceived, intentFilter);
        IntentFilter filter = new IntentFilter("com.chaoxin.activity.appValidateDangerHintMessageReceived");
        BroadcastHelper.getInstance().registerReceiver(appValidateDangerHintMessageReceived, filter);

        final IntentFilter intentFilterHeadset = new IntentFilter();
        intentFilterHeadset.addAction(Intent.ACTION_HEADSET_PLUG);
        BroadcastHelper.getInstance().registerReceiver(headsetPlugReceiver, intentFilterHeadset);
    }

    /**
     * Any broadcast that matches the filter opens AppDangerHintActivity and finishes this
     * activity, whatever extras it carries.
     */
    private BroadcastReceiver appValidateDangerHintMessageReceived = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(ShanLiaoActivity.this, AppDangerHintActivity.class));
            finish();
        }
    };

    private void unregisterReceiver() {
        BroadcastHelper.getInstance().unregisterReceiver(shanliaoMessageReceived);
        BroadcastHelper.getInstance().unregisterReceiver(appValidateDangerHintMessageReceived);
        BroadcastHelper.getInstance().unregisterReceiver(headsetPlugReceiver);
    }

    /**
     * A plug state of 0 turns the speakerphone on and a state of 1 turns it off. Any other value
     * leaves audio routing unchanged. The AudioManager is looked up again on each broadcast.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        private AudioManager audioManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    audioManager.setSpeakerphoneOn(true); // 外放
                } else if (state == 1) { //有耳机设备插入
                    audioManager.setSpeakerphoneOn(false); // 耳机
                }
            }
        }
    };

    /**
     * Does nothing while already enabled. An existing proxy is re-enabled rather than rebuilt, so
     * getDataListener is asked only when no proxy exists. The first call comes from onCreate
     * before super.onCreate, so an override of getDataListener runs before any view exists.
     */
    protected void registerDataListener() {
        if (listenerRegister.isEnabled()) {
            return;
        }
        if (listenerRegister.hasProxy()) {
            listenerRegister.enable();
        } else {
            listenerRegister.attach(getDataListener());
        }

    }

    /**
     * Called on pause in default mode and always on destroy.
     */
    protected void unRegisterDataListener() {
        listenerRegister.detach();
    }

    /**
     * Returns null by default; subclasses override this to supply the listener attached by
     * registerDataListener.
     */
    protected ChatListener getDataListener() {
        return null;
    }

    /**
     * Duplicates are kept, so a presenter registered twice receives every callback twice. Late
     * presenters receive onCreate here but no onStart until the next resume.
     */
    public void registerPresenters(Collection<BasePresenter> presenter) {
        presenters.addAll(presenter);
        if (created) {
            for (BasePresenter presenter1 : presenter) {
                presenter1.onCreate();
            }
        }
    }

    /**
     * Does nothing before onCreate or for null. Otherwise it removes every occurrence by identity,
     * so duplicates are removed too. The removed presenter receives no destroy call from here.
     */
    protected void removePresenter(BasePresenter presenter) {
        if (!created) {
            return;
        }
        if (presenter == null) {
            return;
        }
        Iterator<BasePresenter> iterator = presenters.iterator();
        while (iterator.hasNext()) {
            BasePresenter descendant = iterator.next();
            if (descendant == presenter) {
                iterator.remove();
            }
        }

    }


    /**
     * Calls finish only when GlLimits does not already report this activity as dead.
     */
    protected void safeFinishActivity() {
        if (!isActivityFinished()) {
            finish();
        }
    }

    /**
     * Inflates with a null parent, so the layout root's own layout params are not applied and the
     * container's defaults are used instead. Each call adds another view rather than replacing the
     * last one. Must be called after onCreate, since layoutInflater and contentView are null
     * before then.
     */
    public void setContentView(int layoutResID) {
        View view = layoutInflater.inflate(layoutResID, null);
        contentView.addView(view);
    }

    /**
     * Full screen lets the container fill its parent and hides the bar. Otherwise the bar is shown
     * and the container is laid out below it through a RelativeLayout BELOW rule.
     */
    public void setContentViewFullScreenMode(boolean isFullScreen) {
        if (isFullScreen) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(layoutParams);
            rlNavigationBar.setVisibility(View.GONE);
        } else {
            rlNavigationBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, rlNavigationBar.getId());
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The passed params are ignored; the view gets the container's default layout params.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    public void setContentView(View view) {
        contentView.addView(view);
    }

    /**
     * Takes effect at the next onResume or onPause. Turning it off after a resume leaves the
     * listener attached until onDestroy.
     */
    public void setDefaultDataListenerMode(boolean isDefaultDataListenerMode) {
        this.isDefaultDataListenerMode = isDefaultDataListenerMode;
    }

    public final void setLeftMenu(NavigationBarButton leftMenu) {
        getNavigationBar().setLeftMenu(leftMenu);
    }

    /**
     * Runs before super.onCreate; a subclass may override it to request other window features.
     */
    protected void setRequestWIndowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final void setRightMenu(NavigationBarButton rightMenu) {
        getNavigationBar().setRightMenu(rightMenu);
    }

    public final void setShanliaoTitle(String rawTitle) {
        getNavigationBar().setShanliaoTitle(rawTitle);
    }

    public final void setShanliaoTitle(SpannableStringBuilder spannableStringBuilder) {
        getNavigationBar().setShanliaoTitle(spannableStringBuilder);
    }

    public final void setShanliaoTitle(Spanned spanned) {
        getNavigationBar().setShanliaoTitle(spanned);
    }

    public final void setShanliaoTitle(int stringResId) {
        getNavigationBar().setShanliaoTitle(stringResId);
    }

    /**
     * @param rawTitle 中间标题栏
     * @param listener title的监听
     */
    public final void setShanliaoTitle(String rawTitle, int resId, View.OnClickListener listener) {
        getNavigationBar().setTitleWithIcon(rawTitle, resId, listener);
    }

    public final void setShanliaoTitle(String rawTitle, View.OnClickListener listener) {
        getNavigationBar().setTitleWithDefaultIcon(rawTitle, listener);
    }

    public final void setShanliaoTitle(NavigationBarButton centerMenu) {
        getNavigationBar().setCenterMenu(centerMenu);
    }

    protected int getBaseContentLayout() {
        return R.layout.activity_base_020;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Empty hook, called before super.onCreate.
     */
    protected void setStatusBarTranslucent() {
    }

    /**
     * The default false selects the push-left animation pair in the gotoActivity methods.
     */
    protected boolean isSupprotSceneTransitionAnimation() {
        return false;
    }

    public void gotoActivity(Intent intent) {
        if (!isSupprotSceneTransitionAnimation()) {
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_slide_bottom_in, R.anim.activity_slide_up_out);
        }
    }


    /**
     * After onCreate has built the bar, this no longer changes the bar type and only makes the
     * existing bar visible.
     */
    public void useTextButton(boolean isdUseTextButton) {
        useTextButton = isdUseTextButton;
        if (navigationBar == null) {
            return;
        }
        navigationBar.setVisibility(View.VISIBLE);
    }

    protected void setThemeStyle() {
        if (bThemeStyle) {
            Log.i("setThemeStyle", "ThemeStyle 已经设置");
            return;
        }
        bThemeStyle = true;
        m_root.setBackgroundColor(UiUtils.getAppColor(R.color.app_theme_basic_bg_color));
    }

    /**
     * id is a color resource applied to the root, the content container and the bar, so this must
     * run after onCreate has found them.
     */
    protected void setThemeStyle(int id) {
        if (bThemeStyle) {
            Log.i("setThemeStyle", "ThemeStyle 已经设置");
            return;
        }
        bThemeStyle = true;
        m_root.setBackgroundColor(UiUtils.getAppColor(id));
        contentView.setBackgroundColor(UiUtils.getAppColor(id));
        navigationBar.setThemeStyle(id);
    }


    /**
     * Called once from onCreate and undone in onDestroy, so a kill broadcast finishes this
     * activity even while it is paused.
     */
    private void register() {

        IntentFilter filter = new IntentFilter("ACTION_KILL_APP_CHANG_NETWORK");
        filter.setPriority(0);
        filter.addCategory("android.intent.category.DEFAULT");
        BroadcastHelper.getInstance().registerReceiver(killCurrentActivity, filter);

        ServiceStateRegistry.getInstance().addListener(systemEventListener);
    }

    private BroadcastReceiver killCurrentActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // A missing extra defaults to false, so only an explicit true finishes the activity.
            boolean killApp = intent.getBooleanExtra("IS_KILL_APP", false);
            if (killApp) {
                finish();
            }
        }
    };

    /**
     * Simple class names at which the superclass walk in invokeFragmentManagerNoteStateNotSaved
     * stops.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    /**
     * Both cached after the first successful lookup, so later saves skip the reflective search.
     */
    private Object fragmentMgr;
    private Method noteStateNotSavedMethod;

    /**
     * Walks up to the first superclass named Activity or FragmentActivity, reads its mFragments
     * field, looks up noteStateNotSaved on that object's class chain and invokes it. Any exception
     * along the way is caught and ignored.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        try {

            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            Class cls = getClass();
            // The do-while tests the superclass first, so the runtime class itself is never
            // matched.
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0].equals(cls.getSimpleName()) || activityClassName[1]
                    .equals(cls.getSimpleName())));

            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Searches from the object's class upward, stopping before Object, and logs each class that
     * lacks the method. It returns the first match, or null if none is found.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                AsyncLog.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Searches the given class and then each superclass, making the first match accessible. The
     * finally block advances the class even after a match, but the return value is already fixed
     * by then. Throws NoSuchFieldException when no class in the chain declares the field.
     */
    private Field prepareField(Class mContext, String fieldname) throws NoSuchFieldException {
        while (mContext != null) {
            try {
                Field declaredField = mContext.getDeclaredField(fieldname);
                declaredField.setAccessible(true);
                return declaredField;
            } catch (Exception ex) {
                AsyncLog.error(ex.getMessage());
            } finally {
                mContext = mContext.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    public void showOrHideFloatWindowChat(boolean isShow) {
        if (isShow)
            FloatWindowChat.showFloatWindowChat(this);
        else
            FloatWindowChat.hide();

    }

    /**
     * 显示重新登录弹框
     */
    protected void showLogoutDialog() {
        // A stored custom message takes priority and is cleared right after it is read, so later
        // dialogs fall back to the default string. Only the negative choice acts: it logs out and
        // opens the login screen.
        AppEnvironment.setStoredFlag(false);

        String tips = AppPreferences.getCustomDefault();
        if (tips == null) {
            tips = getString(R.string.溢出被迫下线);
        }
        AppPreferences.setCustomDefault(null);

        MessageDialogHelper.getInstance().show(new MessageDialogHelper.ResultListener() {
            @Override
            public void onPositive(Object result) {
            }

            @Override
            public void onNegative(Object result) {
                LogoutHelper.logoutAndOpenLogin(ShanLiaoActivity.this);
            }
        }, this, tips, this);
    }
}
