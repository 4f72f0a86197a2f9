/*
 * Decides when the gesture-lock screen must appear and holds one Feedback that could not be
 * handled yet. StatusReceiver turns the init-complete broadcast into an EmptyMarker event.
 * StatusEventListener then checks its conditions in order and either opens
 * UnlockGesturePwdActivity or replays the stored feedback. deferPendingAction is the entry point
 * for new feedback: it stores the feedback with a timestamp while the app is in the background or
 * the unlock screen is showing. performPendingAction is also called from UnlockPendingHelper, and
 * it replays the feedback only if it is at most 60 s old.
 */
package com.melnorix.talkmessage.unlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.broadcast.BroadcastHelper;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.state.SettingsStore;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.request.RequestManager;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.share.ToShareActivity;
import com.melnorix.talkmessage.share.ToShareLaunchActivity;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.unlock.feedback.Feedback;
import com.melnorix.talkmessage.unlock.feedback.FeedbackType;
import com.melnorix.talkmessage.unlock.vibration.VibrationFeedback;
import com.melnorix.talkmessage.utils.AppStateManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.model.EmptyMarker;
import com.melnorix.talkmessage.utils.model.EmptyModel;

/**
 * App锁的屏主要功能类
 */
public class UnlockStatusProxy {

    // 收到初始化完成广播后转发为event
    private class StatusReceiver extends BroadcastReceiver {
        /**
         * The intent's contents are ignored; each matching broadcast posts exactly one
         * EmptyMarker.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBusProvider.getEventBus().post(new EmptyMarker());
        }
    }

    //监听App进入前后台event
    private final class StatusEventListener {
        @Subscribe
        public synchronized void handle(final EmptyMarker ev) {
            if (ev == null) {
                return;
            }
            UnlockLogger
                    .getInstance()
                    .log("received NonDelayForegroundEvent isUnlockViewShowing()->"
                            + isUnlockViewShowing()
                            + " PersonalAudioTalkConnectProxy.get().isShowing()->"
                            + RequestManager.getInstance().isBusy()
                            + " VibrationController.getInstance().isShowing()->"
                            + MessageAlertManager.getInstance().isDialogShowing()
                            + " StaticUtils.isStartAppByCallOurSDk->"
                            + ChatState.startAppByCallOurSdk
                            + " StaticUtils.isSendByAppOutSide->"
                            + ChatState.sendByAppOutside
                            + " StaticUtils.MainTabIsCreated->"
                            + ChatState.mainTabCreated
                            + " isShareViewShowing()->"
                            + isShareViewShowing() + " ViewUtils.getCurrentActivity() != null "
                            + (UiUtils.getTopActivity() != null)
                            + " ViewUtils.getCurrentActivity() instanceof ToShareLaunchActivity "
                            + (UiUtils.getTopActivity() instanceof ToShareLaunchActivity));

            if (isUnlockViewShowing()
                    || RequestManager.getInstance()
                    .isBusy() || MessageAlertManager.getInstance().isDialogShowing()
                    || ChatState.startAppByCallOurSdk)
            {
                // 解锁界面已经显示或提醒正在显示时不try unlock
                return;
            }

            // Nothing is done before AppInitializer has finished, even with a lock set.
            if (!AppInitializer.initialized) {
                return;
            }

            UnlockLogger.getInstance().log(
                    "received NonDelayForegroundEvent  CxMe.get().isLoggedIn()->"
                            + SettingsStore.getInstance().isLoggedIn()
                            + " gestureLockExist()->"
                            + isGestureLockExist());
            // Without a logged-in user, neither the lock screen nor the pending replay happens.
            if (!SettingsStore.getInstance().isLoggedIn()) {
                return;
            }

            // This flag is one-shot: the first event after it is set is skipped and clears it, and
            // the next event is handled normally.
            if (ChatState.sendByAppOutside) {
                ChatState.sendByAppOutside = false;
                return;
            }

            if (isGestureLockExist()) {
                // With a lock set but none of these screens present, nothing happens, and the
                // stored feedback is not replayed either.
                if (ChatState.mainTabCreated  // MainTabActivity has been created
                        || isShareViewShowing() // ToShareActivity is showing
                        || (UiUtils.getTopActivity() != null
                        && UiUtils.getTopActivity() instanceof ToShareLaunchActivity)  // 分享Intent过来
                        ) {

                    MainThread.postRunnable(new Runnable() {

                        @Override
                        public void run() {

                            UnlockStatusProxy.getInstance().gotoUnlockGestureActivity();
                        }
                    });
                }
            } else {

                // With no lock, the stored feedback is replayed after 500 ms.
                MainThread.postRunnableDelayed(new Runnable() {

                    @Override
                    public void run() {
                        UnlockStatusProxy.getInstance().performPendingAction();
                    }
                }, 500);

            }

        }

        @Subscribe
        public synchronized void handle(final EmptyModel ev) {
            if (ev == null) {
                return;
            }
            // On an EmptyModel event, all alerts are stopped, but only while a request is busy or
            // an alert dialog is showing.
            if (RequestManager.getInstance()
                    .isBusy()
                    || MessageAlertManager.getInstance().isDialogShowing()) {
                MessageAlertManager.getInstance().stopAllAlerts();
            }
        }

    }

    public static UnlockStatusProxy getInstance() {
        return InstanceHolder.instance;
    }

    private Context getContext() {
        return ContextUtils.getAppContext();
    }


    /**
     * Opens the unlock screen from the top activity, or from the application context with NEW_TASK
     * if that activity is dead. When feedback is waiting, running alerts are replaced by one long
     * vibration.
     */
    private void gotoUnlockGestureActivity() {
        UnlockLogger.getInstance().log("gotoUnlockGestureActivity()");

        Intent intent = new Intent(ContextUtils.getAppContext(), UnlockGesturePwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Activity ctx = UiUtils.getTopActivity();// 当前显示的首个activity
        if (GlLimits.isActivityDead(ctx)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextUtils.getAppContext().startActivity(intent);
        } else {
            ctx.startActivity(intent);
        }

        if (pendingAction != null) {
            MessageAlertManager.getInstance().stopAllAlerts();
            MessageAlertManager.getInstance().vibrateLong(ContextUtils.getAppContext());
        }
    }


    /**
     * 判断分享到界面是否显示
     */
    private boolean isShareViewShowing() {
        // Either the shared flag or ToShareActivity on top is enough to count as showing.
        return ChatState.shareActive
                || (UiUtils.getTopActivity() != null && UiUtils
                .getTopActivity() instanceof ToShareActivity);

    }

    /**
     * Uses the application context, which is why NEW_TASK is required; CLEAR_TOP brings an
     * existing MainTabActivity forward.
     */
    private void gotoMainTab() {
        CommonFunc.unlockScreen(getContext());
        Intent intent = new Intent(getContext(), MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }


    /**
     * The vibrator is cancelled on every call, even when nothing is stored. The window is
     * inclusive: feedback stored at t=0 is replayed at t=60000 and dropped at t=60001. VIBRATION
     * feedback goes to MessageAlertManager with its source, and every other type is posted on the
     * event bus. The stored feedback is cleared in both cases.
     */
    void performPendingAction() {

        MessageAlertManager.getInstance().cancelVibrator();

        if (pendingAction != null) {
            // a pending action older than one minute is dropped
            if (System.currentTimeMillis() - pendingTime <= 60000) {
                if (pendingAction.getType() != FeedbackType.VIBRATION) {
                    EventBusProvider.getEventBus().post(pendingAction);
                } else {

                    VibrationFeedback feedback = (VibrationFeedback) pendingAction;
                    MessageAlertManager.getInstance().onMessageReceived(
                            UiUtils.getTopActivity(), feedback.getSource());
                }

            }
            pendingAction = null;
        }
    }


    /**
     * At most one feedback is held, and pendingTime is always written together with it.
     */
    private Feedback pendingAction;
    private long pendingTime;

    /**
     * This check does not catch exceptions from hasPattern.
     */
    public boolean isGestureLockExist() {

        return GesturePasswordManager.getInstance().hasPattern();
    }

    /**
     * 应用在后台或解锁界面正在显示时，把event放入pending，解锁后再处理
     * @param feedback
     * @return true表示现在可以处理该event,false表示该event已放入pending或被忽略
     */
    public boolean deferPendingAction(Feedback feedback) {

        // A new feedback is refused while one is stored and no unlock screen is shown. When the
        // unlock screen is showing, the newer feedback replaces the stored one.
        if (pendingAction != null && !isUnlockViewShowing()) {
            return false;
        }

        // The background check comes before the lock check, so in the background the feedback is
        // stored and MainTabActivity is opened, whether a lock exists or not.
        if (AppStateManager.getInstance().isBackground()) {
            pendingAction = feedback;
            pendingTime = System.currentTimeMillis();

            gotoMainTab();
            return false;
        }

        // Returns true only when the app is in the foreground and no lock screen is blocking it;
        // for example, with no pattern set the feedback is handled at once.
        if (isGestureLockExist() && isUnlockViewShowing()) {
            pendingAction = feedback;
            pendingTime = System.currentTimeMillis();
            MessageAlertManager.getInstance().stopAllAlerts();
            MessageAlertManager.getInstance().vibrateLong(ContextUtils.getAppContext());
            return false;
        }
        return true;
    }

    /**
     * The shared flag and the top activity must agree; the flag alone is not enough.
     */
    public boolean isUnlockViewShowing() {
        return ChatState.unlockScreenShown
                && (UiUtils.getTopActivity() != null && UiUtils
                .getTopActivity() instanceof UnlockGesturePwdActivity);
    }

    /**
     * Runs once through the holder: it registers the event listener and the receiver for the
     * init-complete broadcast.
     */
    private UnlockStatusProxy() {
        EventBusProvider.getEventBus().register(new StatusEventListener());// 监听状态

        UnlockLogger.getInstance().log("register status listener--> StatusProxy");
        IntentFilter intentFilter = new IntentFilter(
                "APP_INIT_CONFIGURATION_COMPLETE");
        // 监听初始化完成广播
        BroadcastHelper.getInstance().registerReceiver(new StatusReceiver(),
                intentFilter);
    }

    private static class InstanceHolder {
        public static final UnlockStatusProxy instance = new UnlockStatusProxy();
    }

}
