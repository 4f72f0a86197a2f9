/*
 * Starts an APK download through DownloadApkService and shows a non-cancelable dialog with its
 * percentage. The constructor resolves a relative URL to an absolute one, registers a receiver for
 * download broadcasts and registers application lifecycle callbacks; when the owning activity is
 * destroyed both are removed. checkAndDownload asks for confirmation off Wi-Fi and records
 * download type 2, or goes ahead on Wi-Fi with type 1. checkAndDownloadIfIdle does the same unless
 * ChatState.pendingFlag is set. Broadcasts update the percent text until COMPLETE arrives.
 */
package com.melnorix.talkmessage.setting.myself.aboutme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.service.DownloadApkService;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

@SuppressLint("HandlerLeak")
public class DownloadDialogHelper {

    private String versionName;
    private String downloadUrl;

    private Activity activity;
    private TextView progressText;
    /**
     * Public; set only once showProgressDialog has run, null before.
     */
    public Dialog progressDialog;

    /**
     * The receiver and lifecycle callbacks are live from construction, before any download begins.
     */
    public DownloadDialogHelper(Activity activity, String url, String verName) {
        if (UrlUtils.isAbsoluteUrl(url)) {
            downloadUrl = url;
        } else {
            downloadUrl = UrlUtils.resolveUrl(url);
        }

        this.activity = activity;
        versionName = verName;
        IntentFilter myIntentFilter = new IntentFilter("com.melnorix.talkmessage.service.DownloadService");
        BroadcastHelper.getInstance().registerReceiver(downloadReceiver, myIntentFilter);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The dialog cannot be closed by an outside touch or back; showing it also starts the service,
     * so every path that shows progress also begins the download.
     */
    private void showProgressDialog() {
        AlertDialog.Builder dialog_Builder = new AlertDialog.Builder(activity, R.style.light_dialog_fullwidth);
        final View progressView = LayoutInflater.from(activity).inflate(R.layout.layout_download_progress_dialog, null);
        dialog_Builder.setView(progressView);
        progressText = progressView.findViewById(R.id.tv_precent_show);
        progressText.setText("0%");

        progressDialog = dialog_Builder.create();
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        startDownloadService();
    }

    private void startDownloadService() {
        // When the helper belongs to the about screen, that screen's own progress bar is reset to
        // zero and made visible too.
        if (activity instanceof AboutMeActivity) {
            AboutMeActivity activity = (AboutMeActivity) this.activity;
            activity.updateDownloadProgress(0);
        }
        Intent intent = new Intent(activity, DownloadApkService.class);
        intent.putExtra("DOWNLOAD_URL", downloadUrl);
        intent.putExtra("VERSION_NAME", versionName);
        activity.startService(intent);
    }

    public void checkAndDownload() {

        // Off Wi-Fi the user must confirm first; the saved download type is 2 for a confirmed
        // non-Wi-Fi download and 1 on Wi-Fi.
        if (!SystemUtils.isWifiConnected(activity)) {
            final TextContentDialog dialog = new TextContentDialog(activity);
            dialog.setTitle(activity.getString(R.string.version_update_dialog_title));
            dialog.setMessageText(activity.getString(R.string.version_check_network_message));
            dialog.getCancelButton().setText(R.string.good_continue);
            dialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    AppPreferences.saveDownloadType(2);
                }
            });
            dialog.show();
        } else {
            showProgressDialog();
            AppPreferences.saveDownloadType(1);

        }
    }

    public void checkAndDownloadIfIdle() {
        // Returns at once while a download is pending, so a second one is not started; otherwise
        // the same as checkAndDownload.
        if (ChatState.pendingFlag.get()) {
            return;
        }

        if (!SystemUtils.isWifiConnected(activity)) {
            final TextContentDialog dialog = new TextContentDialog(activity);
            dialog.setTitle(activity.getString(R.string.version_update_dialog_title));
            dialog.setMessageText(activity.getString(R.string.version_check_network_message));
            dialog.getCancelButton().setText(R.string.good_continue);
            dialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    AppPreferences.saveDownloadType(2);
                }
            });
            dialog.show();
        } else {
            showProgressDialog();
            AppPreferences.saveDownloadType(1);

        }
    }


    /**
     * Both lengths default to 0, and a zero COMPLETE_LENGTH returns before the division; e.g. 300
     * over 1200 shows "25%". After COMPLETE the text reference is dropped, so any later broadcast
     * returns early at the null check.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long total = intent.getLongExtra("DOWNLOAD_COUNT", 0);
            long complete = intent.getLongExtra("COMPLETE_LENGTH", 0);
            DownloadState type = (DownloadState) intent.getSerializableExtra("DOWNLOAD_TYPE");
            if (complete == 0) {
                return;
            }
            if (progressText == null) {
                return;
            }
            int progress = (int) (total * 100 / complete);
            if (type == DownloadState.DOWNLOADING) {
                progressText.setText(progress + "%");
            } else if (type == DownloadState.COMPLETE) {
                progressText = null;
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Matches only the activity this helper was built with; other activities' destruction
            // is ignored.
            if (a == activity) {
                BroadcastHelper.getInstance().unregisterReceiver(downloadReceiver);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    /**
     * The receiver is unregistered when the activity is destroyed, and also here, when the
     * collector finalizes this object.
     */
    @Override
    protected void finalize() {
        BroadcastHelper.getInstance().unregisterReceiver(downloadReceiver);
    }
}
