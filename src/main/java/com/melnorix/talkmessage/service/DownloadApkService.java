/*
 * Runs a started service that installs an APK for the URL in its start intent, using a local copy
 * if one exists and downloading it otherwise. DownloadManager reports back to this service as its
 * listener. Progress, throttled to once per second, updates an ongoing notification and broadcasts
 * a DOWNLOADING state. On success the result finishes the notification and launches the installer;
 * on failure it broadcasts DEFAULT. ChatState.pendingFlag is set while progress arrives and
 * cleared when the result comes in. Installing broadcasts COMPLETE, opens the system installer,
 * and two seconds later stops the service and kills the app process.
 */
package com.melnorix.talkmessage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import app.broadcast.BroadcastHelper;
import app.cache.MainThread;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.setting.myself.aboutme.DownloadState;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.io.File;

public class DownloadApkService extends Service implements ViewLoader.Listener {
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager notificationManager;
    private String downloadUrl;
    /**
     * Time of the last shown progress update, used to limit notification and broadcast updates to
     * one per second.
     */
    private long lastProgressTime;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing or empty URL, starts nothing.
        if (intent != null) {
            downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
            if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
                String version = intent.getStringExtra("VERSION_NAME");
                downloadOrInstall();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadOrInstall() {
        File apkFile = FileUtils.getLocalFile(downloadUrl);
        // An existing file for this URL is installed directly without another download.
        if (apkFile != null && apkFile.exists()) {
            installApk(apkFile.getPath());
        } else {
            // Starting the throttle clock here means the first visible progress update comes only
            // after one second has passed.
            lastProgressTime = System.currentTimeMillis();
            // The "downloadApk" tag comes back as the object argument in onResult and onProgress.
            // Both compare against it to ignore callbacks from other downloads.
            DownloadManager.getInstance().startDownloadWithListener(downloadUrl, "downloadApk", null, 1107, this, true);
        }
    }

    @Override
    public Object decodeData(String fileName, boolean fromCache, String decodeType, int width, byte[] arrayOfByte, Object obj) {
        return null;
    }

    @Override
    public void onResult(String url, boolean succeed, Object obj, Object decodeData, int type, String path, byte[] cacheByte, Object decodeType, Exception exception, boolean isSync) {
        // Callbacks for other downloads sharing this listener fall through untouched, including
        // pendingFlag.
        if ("downloadApk".equals(obj)) {
            if (succeed) {
                // Shows a full bar (100 of 100) before the installer opens, and records the URL
                // only after install has been started.
                notifyDownloadComplete(path, 100, 100);
                installApk(path);
                AppPreferences.saveCustomString("DOWNLOAD_APK_URL", url);
                ToastUtils.showToast(this, 2131823288);
            } else {
                ToastUtils.showToast(this, 2131821431);
                sendDefaultBroadcast();
            }
            ChatState.pendingFlag.set(false);
        }
    }


    @Override
    public void onProgress(String s, Object o, Object o1, int i, long progress, long contentLength) {
        if ("downloadApk".equals(o)) {
            // Example: download starts at t=0, so a callback at 500 ms is skipped. A callback at
            // 1100 ms is shown and resets the clock, so the next one shows no earlier than 2100
            // ms.
            if (System.currentTimeMillis() - lastProgressTime > 1000) {
                lastProgressTime = System.currentTimeMillis();
                updateProgress(progress, contentLength);
                sendProgressBroadcast(progress, contentLength);
            }
            // Set on every tagged progress callback, throttled or not.
            ChatState.pendingFlag.set(true);
        }
    }

    private void updateProgress(long progress, long contentLength) {
        if (remoteViews == null) {
            // Builds the notification and notificationManager lazily on the first throttled
            // update.
            showDownloadNotification();
        }
        // Integer percent: 2500 of 10000 bytes gives 25%. The bar below uses the raw byte counts,
        // cast to int, as its maximum and position.
        remoteViews.setTextViewText(R.id.tvProgress, progress * 100 / contentLength + "%");
        remoteViews.setProgressBar(R.id.updatePb, (int) contentLength,
                (int) progress, false);
        notification.contentView = remoteViews;
        notificationManager.notify(2131493645, notification);
    }

    private void notifyDownloadComplete(String path, long progress, long contentLength) {
        // the notification only exists once a progress update was shown
        if (remoteViews == null) {
            showDownloadNotification();
        }
        remoteViews.setTextViewText(R.id.tvProgress, "");
        remoteViews.setProgressBar(R.id.updatePb, (int) contentLength,
                (int) progress, false);
        remoteViews.setTextViewText(R.id.tvProgressText, getString(2131821190));
        File apkFile = new File(path);
        // When the file exists, tapping the notification opens the installer; otherwise the
        // notification is only made to dismiss on tap.
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ContextUtils.getAppContext(), "com.melnorix.talkmessage.provider", new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                String filePath = "file://" + apkFile.toString();
                uri = Uri.parse(filePath);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 100, intent, 0);
            notification.contentIntent = pendingIntent;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }


        notification.contentView = remoteViews;
        notificationManager.notify(2131493645, notification);

    }

    /**
     * All three broadcasts share one action string, and receivers tell them apart by the
     * DOWNLOAD_TYPE extra.
     */
    private void sendCompleteBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOAD_TYPE", DownloadState.COMPLETE);
        intent.setAction("com.melnorix.talkmessage.service.DownloadService");
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }


    private void sendDefaultBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOAD_TYPE", DownloadState.DEFAULT);
        intent.setAction("com.melnorix.talkmessage.service.DownloadService");
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    private void sendProgressBroadcast(long progress, long contentLength) {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOAD_COUNT", progress);
        intent.putExtra("COMPLETE_LENGTH", contentLength);
        intent.putExtra("DOWNLOAD_TYPE", DownloadState.DOWNLOADING);
        intent.setAction("com.melnorix.talkmessage.service.DownloadService");
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    /**
     * Creates the notification and notificationManager that updateProgress and
     * notifyDownloadComplete rely on. The flags combine ongoing and auto-cancel, and the
     * notification id equals the layout id passed to RemoteViews.
     */
    public void showDownloadNotification() {
        notification = new Notification(2131232478, getString(2131823296), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        remoteViews = new RemoteViews(getPackageName(), 2131493645);
        remoteViews.setProgressBar(R.id.updatePb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tvProgress, "0%");
        notification.contentView = remoteViews;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(2131493645, notification);
    }

    public void installApk(String path) {
        // COMPLETE is broadcast before the existence check, so it is sent even when the file is
        // missing.
        sendCompleteBroadcast();
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ContextUtils.getAppContext(), "com.melnorix.talkmessage.provider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            String filePath = "file://" + apkFile.toString();
            uri = Uri.parse(filePath);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // Two seconds after the installer activity is started, the service stops and the app's own
        // process is terminated.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2*1000);
    }

}
