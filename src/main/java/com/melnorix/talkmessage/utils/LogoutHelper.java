/*
 * Tears down a signed-in session in two layers. logoutCleanup cancels notification id 100,
 * reinitialises the push hub, empties the send box, signs the session out and resets two
 * preference flags, logging any exception. logoutAndOpenLogin first resets the signal key flag,
 * clears stored messages on a background thread, signs out of the NIM client and clears the saved
 * account and token. It then runs logoutCleanup and replaces the calling activity with a login
 * screen chosen by SIM presence.
 */
package com.melnorix.talkmessage.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.log.AsyncLog;
import app.signal.SignalDbMaintenance;
import app.signal.SignalPrefs;
import app.state.SessionState;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SendBoxDbHelper;
import com.netease.nim.avchatkit.activity.FloatWindowChat;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.melnorix.talkmessage.account.AccountPrefs;
import com.melnorix.talkmessage.login.InputPhoneActivity;
import com.melnorix.talkmessage.login.geyan.GeYanHelper;
import com.melnorix.talkmessage.login.geyan.GeYanLonginActivity;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.service.heartbeat.HeartBeatDispatcher;
import com.melnorix.talkmessage.task.IoController;

/**
 * 注销助手
 */
public class LogoutHelper {
    /**
     * 清理缓存和注销帐户
     */

    public static void logoutCleanup() {
        // One try covers every step, so a failure skips all remaining steps and is only logged by
        // its message.
        try {

            // 清理通知栏
            ((NotificationManager) ContextUtils.getAppContext().
                    getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);

            PushHub.getInstance().init();

            // 清除发件箱里的数据
            SendBoxDbHelper.getInstance().clearAll();

            // The kept session and profile are dropped: the next start signs in again.
            SessionState.getInstance().signOut();

            clearNotifications();
            clearAppBadge();
        } catch (Exception e) {
            AsyncLog.error(e.getMessage());
        }
    }


    // 退出登录并跳转到登录页
    public static void logoutAndOpenLogin(Activity activity) {
        try {
            SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), false);
            // Message clearing runs on the background executor and may still be running when the
            // login screen opens.
            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                    SignalDbMaintenance db = new SignalDbMaintenance();
                    db.clearMessages();
                }
            });

            HeartBeatDispatcher.getInstance().notifyListeners();


            //网易im退出登录
            FloatWindowChat.hide();
            NIMClient.getService(AuthService.class).logout();

            AccountPrefs.setAccount(null);
            AccountPrefs.setToken(null);

            Intent intent = null;
            // Runs after account and token are cleared; its own exceptions are caught inside it
            // and never reach this try.
            LogoutHelper.logoutCleanup();
            // With a SIM card the GeYan login screen is chosen, otherwise the phone-number input
            // screen.
            if (GeYanHelper.hasSimCard(activity)) {
                intent = new Intent(ContextUtils.getAppContext(), GeYanLonginActivity.class);
            } else {
                intent = new Intent(ContextUtils.getAppContext(), InputPhoneActivity.class);
            }

            // CLEAR_TOP removes activities above an existing instance of the target in the task,
            // and the calling activity is finished right after the start.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ChatState.avChatting.set(false);
            activity.startActivity(intent);
            activity.finish();

        } catch (Exception e) {
            // A failure before startActivity leaves the user on the current screen with only a
            // printed stack trace.
            e.printStackTrace();
        }
    }


    private static void clearAppBadge() {
        // Only marks the app environment as logged out.
        AppEnvironment.setLoggedIn(false);
    }

    private static void clearNotifications() {
        // Only resets the need-logout preference.
        AppPreferences.setNeedLogout(false);
    }

}
