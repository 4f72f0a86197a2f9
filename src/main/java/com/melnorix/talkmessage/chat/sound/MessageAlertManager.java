/*
 * Shows the vibration-alert dialog for group and personal alerts and drives the vibration and
 * ringtone that go with it. onMessageReceived skips splash-type screens, an idle phone and
 * suppressed periods, looks up the group's settings, then hands off to showAlertDialog. That
 * method builds a RippleDialog whose accept and decline buttons send the reply through
 * IoController and then either open the chat or move the app to the back. The dialog, MediaPlayer
 * and Vibrator are fields of the one instance from getInstance, and dismissing the dialog clears
 * suppression and stops all vibration and sound. The send methods build outgoing vibration
 * messages from an input view and pass them to a MessageFilter only when they are accepted.
 */
package com.melnorix.talkmessage.chat.sound;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.cache.GlLimits;
import app.cache.MainThread;
import app.cache.model2.VibrateModel;
import app.facade.ChatStateManager;
import app.facade.ItemFacade;
import app.group.detail.GroupInfo;
import app.log.AsyncLog;
import app.notify.NotificationSound;
import app.notify.VibrateMode;
import app.state.SettingsStore;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.LoadingLaunchActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageFilter;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.dialog.RippleDialog;
import com.melnorix.talkmessage.factory.GroupMessageFactory;
import com.melnorix.talkmessage.factory.PrivateMessageFactory;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.message.ChatConversationListActivity;
import com.melnorix.talkmessage.message.notice.ReasonTextHelper;
import com.melnorix.talkmessage.setting.myself.MySettingActivity;
import com.melnorix.talkmessage.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.melnorix.talkmessage.splash.SplashActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageAlertManager {
    private static MessageAlertManager instance;
    /**
     * Guards the vibrator field in getVibrator and cancelVibrator, so creating, cancelling and
     * replacing a pattern do not interleave.
     */
    private Lock lock = new ReentrantLock();
    private Vibrator vibrator = null;
    /**
     * Holds the most recent dialog built by showAlertDialog; isDialogShowing, playFirstSound and
     * refreshIfVisible all act on it.
     */
    private RippleDialog dialog;

    /**
     * Created lazily by preparePlayer and released and set back to null by stopPlayer, so the next
     * playRingtone builds a fresh player.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * While true, onMessageReceived drops incoming alerts; the dialog's dismiss listener sets it
     * back to false.
     */
    private boolean suppressed = false;
    /**
     * Group settings for the latest alert with a positive room id; shouldVibrateOnly reads its
     * permission.
     */
    private GroupInfo pendingNotice;

    /**
     * Selects the looping alert sound instead of the popup sound; stopPlayer resets it to false.
     */
    private boolean loopRingtone = false;

    public MessageAlertManager() {
        VibrateMode type = VibrateMode.UNKNOWN;
    }

    /**
     * A null filter means the caller wants no callback, so the message is dropped silently.
     */
    private void notifyCallback(MessageFilter filter, ChatMessageItem message) {
        if (filter != null) {
            filter.accept(message);
        }
    }

    /**
     * checkGesture is item.isAppOnForeground() from showAlertDialog; the secondary button accepts
     * the alert and the primary button declines it.
     */
    private void setupGroupDialog(RippleDialog rippleDialog, final Activity activity, final VibrateModel item, final boolean checkGesture) {
        fillDialogContent(rippleDialog, item);
        rippleDialog.setTextResource(R.string.group_alert_tip);
        rippleDialog.setBackgroundRes(R.drawable.circle_bottom_bg1);
        rippleDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    IoController.getInstance().sendAgreed(item.getRoomId(), item.getExpiryTime(), item.getUuid());
                    // 发送同意消息
                    Intent intent = new Intent(activity, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", item.getRoomId());
                    intent.putExtra("INTENT_KEY_GROUPNAME", item.getRoomName());
                    // The flag is inverted, so an alert raised while the app was in the background
                    // asks the chat screen to check the gesture lock.
                    intent.putExtra("IS_NEED_CHECK_GESTURE", !checkGesture);
                    activity.startActivity(intent);
                } finally {
                    // Released in finally so the wake lock is let go even if sending the reply or
                    // starting the activity throws.
                    CommonFunc.releaseWakeLock();
                }
            }
        });

        rippleDialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    IoController.getInstance().sendDeclined(item.getRoomId(), item.getExpiryTime(), item.getUuid());
                    // 发送拒绝消息
                    sendToBackground(activity, checkGesture);

                } finally {
                    CommonFunc.releaseWakeLock();
                }
            }
        });
    }

    /**
     * Lazily created on the first call, with no locking around the null check.
     */
    public static MessageAlertManager getInstance() {
        if (instance == null) {
            instance = new MessageAlertManager();
        }
        return instance;
    }

    /**
     * The data source and looping are fixed when the player is built; a player that already exists
     * is paused and reused as it is. Setup errors are swallowed, so the returned player may not be
     * prepared.
     */
    private MediaPlayer preparePlayer(Context context, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // Plays on the system stream, so the system volume controls loudness.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mediaPlayer.setDataSource(context, getRingtoneUri(context));
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
                if (loopRingtone)
                    mediaPlayer.setLooping(true);
            } catch (Exception ignore) {

            }
        } else {
            mediaPlayer.pause();
        }
        return mediaPlayer;
    }

    /**
     * Same accept and decline flow as the group dialog, but it replies with the target user's id
     * and opens PersonalChatActivity for that user.
     */
    private void setupPersonalDialog(RippleDialog rippleDialog, final Activity activity, final VibrateModel item, final boolean checkGesture) {
        fillPersonalContent(activity, rippleDialog, item);
        rippleDialog.setTextResource(R.string.personal_alart_tip);
        rippleDialog.setBackgroundRes(R.drawable.circle_bottom_bg);
        rippleDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 同意私信震动
                    IoController.getInstance().sendAgreedWithText(item.getUuid(), item.getTargetId(), item.getExpiryTime());
                    Intent intent = new Intent(activity, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", item.getTargetId());
                    intent.putExtra("INTENT_KEY_USER_NAME", item.getTargetNickname());
                    intent.putExtra("INTENT_KEY_FROM", ShanLiaoActivity.class.getCanonicalName());
                    intent.putExtra("IS_NEED_CHECK_GESTURE", !checkGesture);
                    activity.startActivity(intent);
                } finally {
                    CommonFunc.releaseWakeLock();
                }
            }
        });

        rippleDialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 拒绝私信震动
                    IoController.getInstance().sendDeclinedWithText(item.getUuid(), item.getTargetId(), item.getExpiryTime());
                    sendToBackground(activity, checkGesture);
                } finally {
                    CommonFunc.releaseWakeLock();
                }
            }
        });

    }

    /**
     * Builds an android.resource URI from the package name and a raw resource id.
     */
    private Uri getRingtoneUri(Context context) {
        if (!loopRingtone) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat_popup_sound);
        } else {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert);
        }
    }

    /**
     * Returns the trimmed text of edt_group_encourage, or an empty string when the view or that
     * field is missing.
     */
    private String readInputText(View sourceView) {
        if (sourceView != null) {
            EditText encourageEdit = sourceView.findViewById(R.id.edt_group_encourage);
            if (encourageEdit != null) {
                return CommonFunc.trimWhitespace(encourageEdit.getText().toString());
            }
        }
        return "";
    }

    private ChatStateManager getNotifyService() {
        return ChatStateManager.getInstance();
    }

    /**
     * 获取震动实例
     */
    private Vibrator getVibrator(Context context) {
        // Cancels any running pattern before returning, so each new vibrate call replaces the old
        // one instead of overlapping it. The service comes from ContextUtils.getAppContext(), and the context
        // argument is not used.
        lock.lock();
        {
            if (vibrator == null) {
                vibrator = (Vibrator) ContextUtils.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.cancel();
        }
        lock.unlock();
        return vibrator;
    }

    private boolean isSuppressed() {
        return suppressed;
    }

    /**
     * True unless a group notice is pending whose permission is JUST_VIBRATE; an absent permission
     * counts as UNKNOWN. For example, with no pending notice the dialog ripples, and a group set
     * to JUST_VIBRATE gets false.
     */
    private boolean shouldVibrateOnly() {
        return pendingNotice == null || pendingNotice.getPermission().or(NotificationSound.UNKNOWN) != NotificationSound.JUST_VIBRATE;
    }

    /**
     * Success is decided by isSessionValid on the remote form of the message. Only then is the
     * text replaced with its reason form and the message handed to the filter.
     */
    private boolean sendLocalMessage(MessageFilter filter, long groupId, String text, boolean encourageMode) {
        ChatMessageItem message = new GroupMessageFactory().createGroupVibrationMessage(groupId, text, encourageMode);

        boolean sendSuccess = getNotifyService().isSessionValid(MessageConverter.toRemoteMessage(message));
        if (sendSuccess) {
            message.setText(ReasonTextHelper.reasonOrNone(text));
            notifyCallback(filter, message);
        }
        return sendSuccess;
    }

    /**
     * An empty content shows the default group text in color_3399. The room name is set again
     * after the branch, so it appears in both cases.
     */
    private void fillDialogContent(RippleDialog rippleDialog, VibrateModel item) {
        Context context = rippleDialog.getContext();
        String message = item.getContent();
        if (!StringUtils.isEmpty(message)) {
            rippleDialog.setTip(message);
        } else {
            int textColor = context.getResources().getColor(R.color.color_3399);
            String contentTxt = context.getString(R.string.default_group_content);
            rippleDialog.setMessageText(item.getRoomName());
            rippleDialog.setTipWithColor(contentTxt, textColor);
        }
        //设置用户名
        rippleDialog.setTitle(item.getRoomOwnerName());
        //设置群名
        rippleDialog.setMessageText(item.getRoomName());
    }

    private void fillPersonalContent(Context context, RippleDialog rippleDialog, VibrateModel item) {
        String message = item.getContent();
        if (message != null && !message.isEmpty()) {
            rippleDialog.setTip(message);
        } else {
            String tmpText = context.getString(R.string.default_personal_content);
            // The #1 placeholder takes the target's nickname, or an empty string when the nickname
            // is null.
            tmpText = tmpText.replace("#1", item.getTargetNickname() == null ? "" : item.getTargetNickname());
            rippleDialog.setTipWithColor(tmpText, context.getResources().getColor(R.color.color_3399));
        }

        //设置用户名
        rippleDialog.setTitle(item.getRoomOwnerName());
    }

    /**
     * On JELLY_BEAN and later the ringer mode decides; older versions ask shouldVibrate for the
     * ringer type.
     */
    private boolean isVibrateEnabled(Context context) {
        boolean enabled = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (CommonFunc.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            int mode = am.getRingerMode();
            // 1 and 2 are the vibrate and normal ringer modes, so only silent mode turns vibration
            // off.
            if (mode == 1 || mode == 2)
                enabled = true;
        } else {
            enabled = am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
        }
        return enabled;
    }

    private void showAlertDialog(Activity activity, VibrateModel item, boolean vibrateOnly) {
        // The activity IoController holds takes precedence over the caller's whenever it is still
        // alive.
        Activity mainActivity = IoController.getInstance().getAttachedActivity();
        if (!GlLimits.isActivityDead(mainActivity)) {
            activity = mainActivity;
        }

        // Both candidates are dead, so there is no window to show the dialog in.
        if (GlLimits.isActivityDead(activity)) return;

        if (activity.getCurrentFocus() != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The alert item is saved to the contact cache before the dialog is built.
        AppPreferences.saveContactCache(item);

        boolean stateOnForeground = item.isAppOnForeground();

        // Replaces the dialog field, so later calls to isDialogShowing and playFirstSound see only
        // this dialog.
        dialog = RippleDialog.create(activity);
        VibrateMode type = item.getVibrationType();
        dialog.setRippling(vibrateOnly);
        // Every way of closing the dialog ends here, which stops the vibration and ringtone and
        // allows new alerts again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                suppressed = false;
                stopAllAlerts();
                RippleDialog.clearInstance();
            }
        });

        // Vibration types other than these two get no content or button listeners, but the dialog
        // is still shown.
        switch (type) {
            case GROUP_OWNER_VIBRATE_ALL_MEMBERS:
                setupGroupDialog(dialog, activity, item, stateOnForeground);
                break;
            case USER_VIBRATE_USER:
                setupPersonalDialog(dialog, activity, item, stateOnForeground);
                break;
            default:
                break;
        }

        // 显示震动图片
        dialog.showWithCheck(item.getPortrait(), dialog, stateOnForeground, activity);
    }

    public void showNoticeDialog(Activity activity, long expiryTime) {
        BaseDialog dialog = new SingleButtonDialog(activity);
        String tipInfo = activity.getString(R.string.vibrate_interval);
        // With expiryTime 5, #1 becomes "5" followed by the minute string.
        dialog.setTitle(tipInfo.replace("#1", expiryTime + activity.getString(R.string.minute)));
        dialog.show();
    }

    /**
     * Stops only a player that is playing, but always releases it and clears the field, so a
     * paused player is freed too.
     */
    public void stopPlayer() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The loop flag and the field are reset after release, so the next preparePlayer picks the
        // popup sound and builds a new player.
        mediaPlayer.release();

        loopRingtone = false;
        mediaPlayer = null;
    }

    /**
     * The lock is released on both paths; a vibrator that was never created has nothing to cancel.
     */
    public void cancelVibrator() {
        lock.lock();
        if (vibrator == null) {
            lock.unlock();
            return;
        }
        vibrator.cancel();
        lock.unlock();
    }

    public void stopAllAlerts() {
        cancelVibrator();
        stopPlayer();
    }

    /**
     * Does nothing unless the ringer mode allows vibration. The pattern is posted to the main
     * thread.
     */
    public void vibrateLong(final Context context) {
        if (!isVibrateEnabled(context)) return;
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                long[] pattern = {
                        150, 460, 130, 460, 150, 460, 640
                };
                // Pattern entries alternate off and on times starting with off; repeat index 0
                // loops the 2450 ms cycle until cancelVibrator or getVibrator cancels it.
                getVibrator(context).vibrate(pattern, 0);
            }
        }, 0);
    }

    /**
     * Unlike vibrateLong, no ringer or settings check comes first.
     */
    public void vibrateShort(final Context context) {
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                long[] pattern = {
                        150, 460, 130, 460, 150, 460
                };
                // Repeat -1 plays the pattern once, about 1810 ms in total.
                getVibrator(context).vibrate(pattern, -1);
            }
        }, 0);
    }

    /**
     * Gated by the app setting rather than the ringer mode.
     */
    public void vibrateDouble(final Context context) {
        if (!SettingsStore.getInstance().getSettings().isVibrateEnabled()) {
            return;
        }

        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                long[] pattern = {
                        0, 300
                };
                // Zero delay and 300 ms on, repeated from index 0, gives continuous vibration
                // until the second runnable cancels it.
                getVibrator(context).vibrate(pattern, 0);
            }
        }, 0);
        // Cancelling after 300 ms limits the looping pattern to a single 300 ms pulse.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                cancelVibrator();
            }
        }, 300);
    }

    /**
     * Calling this while a player exists pauses and restarts that same player.
     */
    public void playRingtone(final Context context, MediaPlayer.OnCompletionListener listener) {
        try {
            MediaPlayer player = preparePlayer(context, listener);
            player.start();
        } catch (Exception ignore) {
            // A failed start also cancels any vibration running with the ringtone.
            cancelVibrator();
        }
    }

    public void playFirstSound() {
        if (isDialogShowing()) {
            try {
                dialog.dismissDialog();
                // cancel dismisses the dialog as well, which runs the dismiss listener; errors
                // from either call are logged, not thrown.
                dialog.cancel();
            } catch (Exception ignore) {
                AsyncLog.exception(ignore);
            }
        }
    }

    /**
     * Closes the dialog only when it belongs to the main tab, conversation list, contacts or
     * settings screens.
     */
    public void refreshIfVisible() {
        if (!isDialogShowing()) return;
        if (dialog.getContext() instanceof MainTabActivity ||
                dialog.getContext() instanceof ChatConversationListActivity ||
                dialog.getContext() instanceof ContactsActivity ||
                dialog.getContext() instanceof MySettingActivity) {
            playFirstSound();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void sendToBackground(Activity activity, boolean isSecurityEnabled) {
        if (isSecurityEnabled) return;

        if (activity == null) return;
        // moveTaskToBack(true) sends the whole task back even when this activity is not the task's
        // root.
        activity.moveTaskToBack(true);
    }

    /**
     * createModel is passed on as the encourage mode of the group message.
     */
    public boolean sendTextFromView(MessageFilter filter, long groupId, View view, boolean createModel) {
        String text = readInputText(view);
        return sendLocalMessage(filter, groupId, text, createModel);
    }

    // 发送私信消息
    public boolean sendMessageWithInput(MessageFilter filter, long targetId, String targetNickname, View sourceView, boolean createModel) {
        String text = readInputText(sourceView);
        PrivateMessageFactory pmf = new PrivateMessageFactory();
        ChatMessageItem message = pmf.createPrivateVibrationMessage(targetId, targetNickname, text, createModel);
        // Accepted only when isEnabled approves the outgoing form of the message; unlike the group
        // path, the text is not rewritten before the callback.
        boolean sendSuccess = getNotifyService().isEnabled(MessageConverter.toOutgoingMessage(message));
        if (sendSuccess) {
            notifyCallback(filter, message);
        }
        return sendSuccess;
    }

    public void setSuppressed(boolean suppress) {
        this.suppressed = suppress;
    }

    // notify user who is sending msg you
    public void onMessageReceived(final Activity activity, final VibrateModel item) {
        // A null item is ignored, including on the delayed retry.
        if (item == null) return;
        // On splash, gesture-unlock or launch screens, a retry with the top activity is scheduled
        // after 300 ms instead of alerting on the current activity.
        if (activity instanceof SplashActivity || activity instanceof UnlockGesturePwdActivity || activity instanceof LoadingLaunchActivity) {
            // retry later with the current top activity
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity newActivity = UiUtils.getTopActivity();
                    onMessageReceived(newActivity, item);
                }
            }, 300);
            return;
        }
        // No dialog is shown when CommonFunc reports the phone idle for this activity, or while
        // alerts are suppressed.
        if (CommonFunc.isPhoneIdle(activity)) return;
        if (isSuppressed()) return;
        // Personal alerts with a room id of 0 or less leave pendingNotice as it was.
        if (item.getRoomId() > 0) {
            pendingNotice = ItemFacade.getInstance().getGroupInfo(item.getRoomId());
        }
        showAlertDialog(activity, item, shouldVibrateOnly());
    }
}
