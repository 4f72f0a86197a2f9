/*
 * Holds one action that arrives while the gesture lock blocks the app and replays it after a
 * successful unlock. startAppFromSplash stores a ShareType and ShareContent. startAppByCallOurSdk
 * stores an external Intent and raises ChatState.startAppByCallOurSdk.
 * checkPendingActionWhenUnlocked then relaunches the stored intent, builds a share intent, or
 * closes the top activity and lets UnlockStatusProxy replay its feedback. The pending fields live
 * on the singleton and are cleared after each replay. An event-bus Listener later finishes the
 * share path by calling performPendingAction.
 */
package com.melnorix.talkmessage.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cache.GlLimits;
import app.cache.MainThread;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.api.LoadingLaunchActivity;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.share.ShareType;
import com.melnorix.talkmessage.share.ToShareActivity;
import com.melnorix.talkmessage.unlock.state.ToggleState;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.ArrayList;

/**
 * 解锁拦截后pending行为处理帮助类
 */
public class UnlockPendingHelper {

    /**
     * This is set to true only just before a stored share is launched after unlock. The Listener
     * consumes it on the next enabled ToggleState, so UnlockStatusProxy's deferred feedback runs
     * once, after the share screen.
     */
    private boolean isSendPending;
    private ShareType pendingType;//解锁后等待待执行行为
    private ShareContent pendingContent = null;//分享类待执行行为的具体内容


    /**
     * The holder class creates the instance on the first call, and that constructor run is the
     * only one that registers the Listener.
     */
    public static UnlockPendingHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs the action that was held back while the gesture lock was shown.
     */
    public void checkPendingActionWhenUnlocked() {
        // started through the SDK: resume the intercepted intent
        if (ChatState.startAppByCallOurSdk && pendingContent != null && pendingContent.getIntent() != null) {
            // The flag is cleared first, so later foreground events in UnlockStatusProxy are no
            // longer skipped by its early return.
            ChatState.startAppByCallOurSdk = false;

            Intent intent = pendingContent.getIntent();
            // setClass replaces only the component, so the external intent's action, data and
            // extras reach LoadingLaunchActivity unchanged.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(ContextUtils.getAppContext(), LoadingLaunchActivity.class);
            intent.putExtra("UNLOCK_VIEW_DISMISS", true);

            Activity topActivity = UiUtils.getTopActivity();// 当前显示的首个activity
            Context ctx = topActivity;
            // A dead or missing top activity cannot start anything, so the application context is
            // used instead, and it needs NEW_TASK.
            if (GlLimits.isActivityDead(topActivity)) {
                ctx = ContextUtils.getAppContext();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            // The activity that launched the intent, normally the unlock screen, is finished; the
            // transition override is applied only when that activity is UnlockGesturePwdActivity.
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
            if (ctx instanceof UnlockGesturePwdActivity) {
                ((Activity) ctx).overridePendingTransition(2130772004,
                        2130772012);
            }

            // Clearing both fields makes sure the same intent is never replayed on a later unlock.
            pendingType = null;
            pendingContent = null;

        } else {
            // The flag is reset on every non-SDK unlock, so a stale value from an earlier share
            // cannot trigger the Listener.
            isSendPending = false;

            UnlockLogger.getInstance().log(
                    "checkPendingActionWhenUnlocked() pendingSendType != null->"
                            + (pendingType != null));

            if (pendingType != null) {
                isSendPending = true;

                // The top activity may be dead; launchShareIntent then switches to the application
                // context itself.
                launchShareIntent(UiUtils.getTopActivity(), pendingType, pendingContent);
            } else {
                // normal
                if (UiUtils.getTopActivity() != null) {
                    UiUtils.getTopActivity().finish();
                    UiUtils.getTopActivity().overridePendingTransition(2130772004,
                            2130772012);
                }
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnlockStatusProxy.getInstance().performPendingAction();
                    }
                }, 100);
            }
        }

    }

    /**
     * launch app from splash
     */
    public void startAppFromSplash(Activity activity, ShareType sendType, ShareContent content) {
        UnlockLogger.getInstance().log("start app from SplashActivity--| UnlockPendingHelper.get().gestureLockExistIfCrash()->" + UnlockStatusProxy.getInstance().isGestureLockExist());
        Intent intent = new Intent();
        // With a pattern set, the share is stored and the unlock screen comes first;
        // checkPendingActionWhenUnlocked replays it after unlock. Without a pattern it is
        // launched at once.
        if (UnlockStatusProxy.getInstance().isGestureLockExist()) {
            // Any earlier pending share is overwritten, so only the latest share survives until
            // unlock.
            pendingContent = content;
            pendingType = sendType;
            intent.setClass(activity, UnlockGesturePwdActivity.class);
            activity.startActivity(intent);
            // Finishing the splash activity leaves the unlock screen as the only visible screen.
            activity.finish();
        } else {
            launchShareIntent(activity, sendType, content);
        }
    }

    /**
     * 有手势锁时保存intent并先打开解锁界面
     * @return true表示已转到解锁界面
     */
    public boolean startAppByCallOurSdk(Activity activity, Intent intent) {
        UnlockLogger.getInstance().log("start app by call our sdk--| gestureLockExistIfCrash()->"
                + isGestureLockExist());

        // This calls the private check below, so an exception from GesturePasswordManager counts
        // as no lock and the method returns false.
        if (isGestureLockExist()) {

            // This flag routes checkPendingActionWhenUnlocked into its SDK branch and makes the
            // foreground handler in UnlockStatusProxy return early.
            ChatState.startAppByCallOurSdk = true;

            // A fresh ShareContent replaces any stored share; pendingType is left as it is and is
            // cleared when the SDK branch runs.
            pendingContent = new ShareContent();
            pendingContent.setIntent(intent);

            Intent intent2 = new Intent();
            intent2.setClass(activity, UnlockGesturePwdActivity.class);
            activity.startActivity(intent2);
            activity.finish();

            return true;
        }
        return false;
    }

    /**
     * Unlike UnlockStatusProxy.isGestureLockExist, this version catches exceptions from
     * hasPattern, prints them and reports false.
     */
    private boolean isGestureLockExist() {
        boolean gestureLockExist = false;
        try {
            gestureLockExist = GesturePasswordManager.getInstance().hasPattern();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gestureLockExist;
    }

    /**
     * Builds and starts the share intent on a new thread, then clears the pending state. A null
     * type becomes NORMAL and reaches the default branch, which opens MainTabActivity. A null
     * content becomes an empty ShareContent. For example, TEXT with the text "hi" opens
     * ToShareActivity with INTENT_OUT_INTENT_TEXT set to "hi".
     */
    private void launchShareIntent(final Activity activity, ShareType sendType, ShareContent sendContent) {
        if (sendType == null) {
            sendType = ShareType.NORMAL;
        }
        if (sendContent == null) {
            sendContent = new ShareContent();
        }

        final ShareType type = sendType;
        final ShareContent content = sendContent;
        final Intent intent = new Intent();
        Context targetContext = activity;
        // setFlags replaces any earlier flags here; SINGLE_TOP is added later in every case.
        if (GlLimits.isActivityDead(activity)) {
            targetContext = ContextUtils.getAppContext();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        UnlockLogger.getInstance().log("start intent: " + type.toString());

        // For every type except NORMAL, the loading view is shown before the thread starts and
        // dismissed at the end of run.
        if (type != ShareType.NORMAL) {
            LoadingUtils.showLoading(activity);
        }
        final Context targetContext2 = targetContext;
        new Thread(new Runnable() {

            @Override
            public void run() {
                switch (type) {
                    case TEXT:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        intent.putExtra("INTENT_OUT_INTENT_TEXT", content.getText());
                        break;
                    case IMAGE:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        // Each content URI is turned into a path string by
                        // ToShareActivity.resolveFilePath and then parsed back into a Uri; the
                        // list cases do this per element and keep the order.
                        Uri uri = Uri.parse(ToShareActivity.resolveFilePath(activity, content.getImageUri()));
                        intent.putExtra("INTENT_OUT_INTENT_IMAGE", uri);
                        break;
                    case IMAGE_MUL:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();

                        for (Uri imageUri : content.getImageList()) {
                            imageUris.add(Uri.parse(ToShareActivity.resolveFilePath(activity, imageUri)));
                        }
                        intent.putExtra("INTENT_OUT_INTENT_IMAGE_MUL", imageUris);
                        break;
                    case FILE:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        Uri fileUri = Uri.parse(ToShareActivity.resolveFilePath(activity, content.getFileUri()));
                        intent.putExtra("INTENT_OUT_INTENT_FILE", fileUri);
                        break;
                    case MULTI_FILE:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        ArrayList<Uri> fileUrilList = new ArrayList<Uri>();
                        for (Uri fileUri1 : content.getFileList()) {
                            fileUrilList.add(Uri.parse(ToShareActivity.resolveFilePath(activity, fileUri1)));
                        }
                        intent.putExtra("INTENT_OUT_INTENT_FILE_LIST", fileUrilList);
                        break;
                    case OPEN_APP:
                        intent.setClass(targetContext2, MainTabActivity.class);
                        intent.putExtra("GROUP_INVITE_LINK", content.getInviteLink());
                        break;
                    case VIDEO:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        Uri videoUri = Uri.parse(ToShareActivity.resolveFilePath(activity, content.getVideoUri()));
                        intent.putExtra("INTENT_OUT_INTENT_VIDEO", videoUri);
                        break;
                    case MULTI_VIDEO:
                        intent.setClass(targetContext2, ToShareActivity.class);
                        ArrayList<Uri> videoUris = new ArrayList<Uri>();
                        for (Uri videoUri1 : content.getVideoList()) {
                            videoUris.add(Uri.parse(ToShareActivity.resolveFilePath(activity, videoUri1)));
                        }
                        intent.putExtra("INTENT_OUT_INTENT_VIDEO_LIST", videoUris);
                        break;
                    // NORMAL, and any other type not listed, opens MainTabActivity without content
                    // extras.
                    default:
                        intent.setClass(targetContext2, MainTabActivity.class);
                        break;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("INTENT_OUT_INTENT_TYPE", type);
                intent.putExtra("INTENT_KEY_FROM", "INTENT_VALUE_AUTOLOGIN");//设置本次launch跳转为解锁后跳转
                targetContext2.startActivity(intent);

                // This uses the same finish and transition rule as the SDK branch of
                // checkPendingActionWhenUnlocked.
                if (targetContext2 instanceof Activity) {
                    ((Activity) targetContext2).finish();
                }
                if (targetContext2 instanceof UnlockGesturePwdActivity) {
                    ((Activity) targetContext2).overridePendingTransition(2130772004,
                            2130772012);
                }

                // The pending state is cleared only after the launch, so a share replays at most
                // once.
                pendingType = null;
                pendingContent = null;
                LoadingUtils.dismiss();
            }
        }).start();
    }

    private final class Listener {
        @Subscribe
        public void handle(ToggleState state) {
            // The call fires only when all three conditions hold, and isSendPending is cleared
            // first so a second enabled event does nothing.
            if (state != null && state.getEnabled() && isSendPending) {
                isSendPending = false;
                UnlockStatusProxy.getInstance().performPendingAction();
            }
        }
    }

    private UnlockPendingHelper() {
        EventBusProvider.getEventBus().register(new Listener());// 监听状态
    }

    private static class InstanceHolder {
        public static final UnlockPendingHelper instance = new UnlockPendingHelper();
    }

}
