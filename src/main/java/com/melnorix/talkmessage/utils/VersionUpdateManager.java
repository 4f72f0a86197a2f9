/*
 * Asks the server whether a newer app version exists, saves the answer in preferences and notifies
 * weakly held listeners on the main thread. It can then show an upgrade dialog and either start a
 * download or open a link. The check callback persists a VersionInfo, sets the need-update flag
 * and red dot, and posts message codes to the main-looper handler. The handler reads the saved
 * VersionInfo back and calls the matching listener method. showUpdateIfNeeded later reads the same
 * stored record to choose an optional or forced dialog, and button clicks reach onNegative, which
 * throttles clicks and hands apk links to DownloadDialogHelper.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.callback.listener.ServerListenerAdapter;
import app.cache.model2.VersionInfo;
import app.chat.type.UpgradeLevel;
import app.facade.AccountFacade;
import app.net.model.ConnectionInfo;
import app.session.state.Platform;
import app.state.SettingsStore;
import app.upload.info.FileInfo;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.cache.model2.VersionCheckRecord;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.HandlerUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.dialog.MessageDialogHelper;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.proxy.ProxyRegistration;
import com.melnorix.talkmessage.setting.myself.aboutme.DownloadDialogHelper;
import com.melnorix.talkmessage.setting.myself.keepalive.FlagValue;
import com.melnorix.talkmessage.widget.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: VersionUpdateManager
 * @Description: 单例模式
 */
@SuppressLint("HandlerLeak")
public class VersionUpdateManager implements MessageDialogHelper.ResultListener, CachedDownloadTask.DownloadListener {

    private static VersionUpdateManager instance;
    /**
     * Updated only for the three known upgrade levels in the check callback, then saved through
     * setNeedUpdate.
     */
    private boolean hasUpdate;
    private Activity activity;

    // 升级提示弹层，监听其显示状态
    private ConfirmDialog dialog;
    private DownloadDialogHelper aboutDialog;
    /**
     * Set by the dialog's show and dismiss listeners and checked by showUpdateIfNeeded so that a
     * second dialog is not stacked on a visible one.
     */
    private boolean dialogShowing = false;

    /**
     * Static weak references shared by every instance. addListener swaps in a fresh list instead
     * of mutating this one, so a loop already iterating the old list never sees it change.
     */
    private static List<WeakReference<UpdateListener>> listeners = new ArrayList<>();
    private final ProxyRegistration updateTask = new ProxyRegistration();

    /**
     * Time of the last successful download, restored from preferences in the constructor and
     * written back only by saveLogUploadTime.
     */
    private long logUploadTime = -1;

    // 在主线程把检查结果分发给监听者
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionInfo info = AppPreferences.getNewVersion();
            switch (msg.what) {
                case FRESH_VERSION:

                    for (WeakReference<UpdateListener> listenerRef : listeners) {
                        if (WeakRefUtils.isAlive(listenerRef)) {
                            listenerRef.get().onCouldUpgrade(info);
                        }
                    }
                    break;
                case MUST_VERSION:

                    for (WeakReference<UpdateListener> listenerRef : listeners) {
                        if (WeakRefUtils.isAlive(listenerRef)) {
                            listenerRef.get().onMustUpgrade(info);
                        }
                    }
                    break;
                case NO_VERSION:
                    for (WeakReference<UpdateListener> listenerRef : listeners) {
                        if (WeakRefUtils.isAlive(listenerRef)) {
                            listenerRef.get().onNoUpgrade(info);
                        }
                    }
                    break;
                case FINISH_CHECK:
                    for (WeakReference<UpdateListener> listenerRef : listeners) {
                        if (WeakRefUtils.isAlive(listenerRef)) {
                            listenerRef.get().onFinish();
                        }
                    }
                    break;
                // 请求失败
                case FAILED_CHECK:
                    for (WeakReference<UpdateListener> listenerRef : listeners) {
                        if (WeakRefUtils.isAlive(listenerRef)) {
                            // The failed result is taken from the message object and passed on as
                            // a ConnectionInfo.
                            listenerRef.get().onCheckFailed((ConnectionInfo) msg.obj);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Private message codes, matched only in handleMessage; any other code is ignored.
     */
    private static final int FRESH_VERSION = 0x00100;
    private static final int MUST_VERSION = 0x00200;
    private static final int NO_VERSION = 0x00300;
    private static final int FINISH_CHECK = 0x00400;
    private static final int FAILED_CHECK = 0x00500;
    /**
     * Time of the last accepted onNegative call, used for the one-second click throttle.
     */
    private long lastClickTime;



    public static synchronized VersionUpdateManager getInstance() {

        if (instance == null) {
            instance = new VersionUpdateManager();
        }

        return instance;
    }

    /**
     * 当前应用的版本名
     */
    private String getAppChannel() {
        // The installed version name becomes the first argument of the check request's FileInfo.
        return SystemUtils.getAppVersionName(ContextUtils.getAppContext());
    }

    private String formatUpdateMessage(String versionLabel, String size, String date) {
        return String.format(ContextUtils.getAppContext().getString(R.string.VersionUpdateManager_upgrade_message),
                versionLabel, size, date);
    }

    public VersionUpdateManager() {
        // Restores the saved log-upload time, then attaches or re-enables the server listener
        // registration.
        logUploadTime = ParseUtils.parseLong(AppPreferences.getCustomString("versioncontrol_logupload"));
        initUpdateTask();
    }

    /**
     * 判断链接是否指向 apk 文件
     *
     * @param url
     * @return
     */
    public static Boolean isApkUrl(String url) {
        Boolean result = false;
        try {
            // Only the last four characters are compared, and case matters. "x/app.apk" gives
            // true; "x/APP.APK" and "x.apk?v=2" give false, and four characters or fewer stay
            // false. A null url throws inside the try and gives false.
            if (url.length() > 4) {
                CharSequence url2 = url.subSequence(url.length() - 4, url.length());
                String tail = url2.toString();
                if (tail.equals(".apk")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private void checkVersion(final boolean isEnforce) {
        long lastCheckTime = System.currentTimeMillis();

        String channel = getAppChannel();

        FileInfo fileInfo = new FileInfo(channel, Platform.ANDROID);

        AccountFacade.getInstance().fetchByHash(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {

                // Posted first on every response, success or not, so onFinish reaches listeners
                // before the outcome message queued after it.
                handler.sendEmptyMessage(FINISH_CHECK);

                // getSource is the success test. Only a ConnectionInfo result is unpacked, and a
                // null upgrade level returns before anything is stored.
                if (result.getSource()) {

                    if (result instanceof ConnectionInfo) {

                        ConnectionInfo info = (ConnectionInfo) result;
                        // Mapping into VersionInfo: path is the version name, host the message,
                        // token the download URL, user agent the size text, and timestamp the
                        // publish date.
                        String link = info.getPath();
                        String msg = info.getHost();
                        String desc = info.getToken();
                        UpgradeLevel t = info.getNetworkType();

                        if (t == null) {
                            return;
                        }

                        VersionInfo newVersionInfo = new VersionInfo();
                        newVersionInfo.setCheckDate(System.currentTimeMillis());
                        newVersionInfo.setNewVersionName(link);
                        newVersionInfo.setNewVersionMessage(msg);
                        newVersionInfo.setUpdateType(t);
                        newVersionInfo.setNewVersionSize("" + info.getUserAgent());
                        // -1 means no timestamp and leaves the publish date unset; otherwise it is
                        // formatted as yyyy-MM-dd in the default time zone.
                        if (info.getTimestamp() != -1) {
                            newVersionInfo.setNewVersionPublishDate(new SimpleDateFormat("yyyy-MM-dd").format(info.getTimestamp()));
                        }
                        AppPreferences.saveCustomString("CHECK_VERSION_LAST_TIME", String.valueOf(System.currentTimeMillis()));
                        newVersionInfo.setNewVersionUrl(desc);
                        // Saved before the outcome message is posted, because handleMessage reads
                        // the stored record back rather than carrying it in the message.
                        newVersionInfo.persist();

                        // Any level other than these three leaves hasUpdate from the previous
                        // check, and that older value is what gets saved below.
                        switch (t) {
                            case COULD_UPGRADE:
                                handler.sendEmptyMessage(FRESH_VERSION);
                                hasUpdate = true;
                                break;
                            case MUST_UPGRADE:
                                handler.sendEmptyMessage(MUST_VERSION);
                                hasUpdate = true;
                                break;
                            case NO_UPGRADE:
                                handler.sendEmptyMessage(NO_VERSION);
                                hasUpdate = false;
                                break;
                        }
                        setNeedUpdate(hasUpdate);
                        RedPointStore.getInstance().setUpdateRedDot(hasUpdate);
                        boolean secret = info.isEnabled();
                        // Stores the result's enabled flag together with the current user id as
                        // the check record.
                        VersionCheckRecord checkInfo = new VersionCheckRecord(SettingsStore.getInstance().getUserId(), secret);
                        AppPreferences.saveCheckVersionResult(checkInfo);

                        CommonFunc.cancelNotification(ContextUtils.getAppContext(), 1);
                        EventBusProvider.getEventBus().post(new FlagValue(true));
                    }
                } else {
                    // Failures reach listeners only on forced checks; checkUpdate passes false, so
                    // its failures produce just onFinish.
                    if (isEnforce) {
                        HandlerUtils.sendMessage(handler, result, FAILED_CHECK);
                    }
                }
            }
        }, fileInfo);
    }

    /**
     * 显示升级弹层
     *
     * @param activity
     */
    public void showUpdateIfNeeded(Activity activity) {
        VersionInfo newVersionInfo = AppPreferences.getNewVersion();
        this.activity = activity;

        // Needs a stored result with a type that has not been marked shown. Forced upgrades are
        // never marked shown here, so they come back on every call.
        if (newVersionInfo != null && !newVersionInfo.isShown() && newVersionInfo.getUpdateType() != null) {

            // 如果dialog正在显示，直接返回
            if (dialogShowing) {
                return;
            }

            String appVersion = SystemUtils.getAppVersionName(activity);
            String newVersion = newVersionInfo.getNewVersionName();

            switch (newVersionInfo.getUpdateType()) {
                case COULD_UPGRADE:
                    // A dialog appears only when the installed version name is known and differs
                    // from the offered one: "2.1.0" installed with "2.1.0" offered shows nothing.
                    if (!ParseUtils.isEmpty(appVersion) && !appVersion.equals(newVersion)) {
                        // Marked shown and saved before the dialog opens, so a later call skips it
                        // even if the user just dismisses it.
                        newVersionInfo.setShown(true);
                        newVersionInfo.persist();
                        showCouldUpgradeDialog(newVersionInfo.getNewVersionMessage(), newVersionInfo);
                    }
                    break;
                case MUST_UPGRADE:
                    if (!ParseUtils.isEmpty(appVersion) && !appVersion.equals(newVersion)) {
                        newVersionInfo.persist();
                        showMustUpgradeDialog(newVersionInfo.getNewVersionMessage(), newVersionInfo);
                    }
                    break;
                case NO_UPGRADE:
                    setNeedUpdate(false);
                    RedPointStore.getInstance().setUpdateRedDot(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void setNeedUpdate(boolean needUpdate) {
        AppPreferences.setCustomBoolean("IS_NEED_UPDATE", needUpdate);
    }


    /**
     * Forced variant: back and outside touches cannot close it, and its only wired button goes to
     * onNegative. Each call replaces the dialog field with a new dialog.
     */
    private void showMustUpgradeDialog(String enforceDesc, final Object info) {
        if (enforceDesc == null) {
            enforceDesc = "";
        }
        final VersionInfo v = (VersionInfo) info;
        String messageInfo = formatUpdateMessage(v.getNewVersionName(), v.getNewVersionSize(), v.getNewVersionPublishDate());
        dialog = new ConfirmDialog(activity);
        dialog.showContent(R.string.VersionUpdateManager_update, false, messageInfo, dialog.getTitleView(), enforceDesc);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Log.e("5566", v.getNewVersionUrl());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegative(info);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });

        // While the download progress dialog is visible, the upgrade dialog is built but not
        // shown, and dialogShowing stays false.
        if (aboutDialog != null && aboutDialog.progressDialog != null && aboutDialog.progressDialog.isShowing()) {
            return;
        } else {
            dialog.show();
        }
    }

    /**
     * Optional variant: it remains cancelable. Its confirm listener goes to onNegative and its
     * confirm-button listener to onPositive.
     */
    private void showCouldUpgradeDialog(String enforceDesc, final Object info) {
        if (enforceDesc == null) {
            enforceDesc = "";
        }
        final VersionInfo v = (VersionInfo) info;

        String messageInfo = formatUpdateMessage(v.getNewVersionName(), v.getNewVersionSize(), v.getNewVersionPublishDate());

        dialog = new ConfirmDialog(activity);
        dialog.showContent(R.string.VersionUpdateManager_update, true, messageInfo, dialog.getTitleView(), enforceDesc);

        Log.e("5566", v.getNewVersionUrl());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onNegative(info);
            }
        });
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive(info);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });

        if (aboutDialog != null && aboutDialog.progressDialog != null && aboutDialog.progressDialog.isShowing()) {
            return;
        } else {
            dialog.show();
        }
    }

    public interface UpdateListener {

        void onMustUpgrade(VersionInfo updateInfo);

        void onNoUpgrade(VersionInfo updateInfo);

        void onCouldUpgrade(VersionInfo updateInfo);

        void onCheckFailed(ConnectionInfo checkResult);


        void onFinish();
    }

    // 当用户hit on positive button时发出
    @Override
    public void onPositive(Object info) {
        ChatState.flagD = true;
        // Clearing the shown flag and saving it lets showUpdateIfNeeded offer the same version
        // again.
        final VersionInfo v = (VersionInfo) info;
        v.setShown(false);
        v.persist();
    }

    // 当用户hit on negative button时发出
    @Override
    public void onNegative(Object info) {

        // Clicks within 1000 ms of the last accepted one are dropped: a click at 5000 then 5600
        // ignores the second, while one at 6100 passes. abs also covers a clock that moved back.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        final VersionInfo v = (VersionInfo) info;


        // A link that is not an apk opens through ACTION_VIEW and returns before any download
        // helper is built.
        if (!isApkUrl(v.getNewVersionUrl())) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(v.getNewVersionUrl()));
            activity.startActivity(i);
            return;
        }

        // Built once from the first URL and name seen; later clicks reuse that helper.
        if (aboutDialog == null)
            aboutDialog = new DownloadDialogHelper(activity, v.getNewVersionUrl(), v.getNewVersionName());

        if (v.getNewVersionUrl() == null) return;


        // Optional upgrades also clear the shown flag before the idle-checked download call;
        // forced upgrades call checkAndDownload directly.
        switch (v.getUpdateType()) {
            case COULD_UPGRADE:
                v.setShown(false);
                v.persist();
                aboutDialog.checkAndDownloadIfIdle();
                break;
            case MUST_UPGRADE:
                aboutDialog.checkAndDownload();
                break;
        }
    }

    @Override
    public byte[] readData(CachedDownloadTask task) {
        return null;
    }

    @Override
    public void onProgress(CachedDownloadTask task, long bytesReceived, long totalBytes) {

    }

    @Override
    public void onDownloadFinished(CachedDownloadTask task, boolean success, byte[] buffer, Object data, Exception exception, boolean connectionTimeout) {

        // Failures are ignored. On success the body is decoded as UTF-8 and saved, while the new
        // time stays in memory until saveLogUploadTime writes it.
        if (success) {
            try {
                // 记录上传时间，并保存返回的内容
                logUploadTime = System.currentTimeMillis();
                AppPreferences.saveLogUploadUseridList(new String(buffer, 0, buffer.length, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object onProcess(CachedDownloadTask task, boolean fileExists, byte[] buffer) {
        return null;
    }


    @Override
    protected void finalize() throws Throwable {
        // Runs only if the garbage collector finalizes the instance; it detaches the server
        // listener registration.
        release();
        super.finalize();
    }

    /**
     * 释放资源
     */
    protected void release() {
        updateTask.detach();
    }

    public void addListener(UpdateListener upl) {
        // Rebuilds the list without collected references. If upl is already present by identity,
        // the method returns early and the old list, dead entries included, stays as it was.
        List<WeakReference<UpdateListener>> list1 = new ArrayList<>();
        for (WeakReference<UpdateListener> listener : listeners) {
            if (WeakRefUtils.isAlive(listener)) {
                if (listener.get() == upl) {
                    return;
                }
                list1.add(listener);
            }
        }
        list1.add(new WeakReference<>(upl));
        listeners = list1;
    }

    // isEnforce 为 true 时，检查失败也会通知监听者
    public void checkUpdate() {
        checkVersion(false);
    }

    public void checkUpdateForced(boolean isEnforce) {
        checkVersion(isEnforce);
    }


    /**
     * 关闭版本提示弹层
     */
    public void dismissDialog() {
        // Dismisses only the most recently created dialog, and only while it is showing.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * 是否需要更新
     *
     * @return
     */
    public boolean isNeedUpdate() {
        // Reads the flag that setNeedUpdate writes after each check and on a stored no-upgrade
        // result.
        return AppPreferences.getCustomBoolean("IS_NEED_UPDATE");
    }

    protected void initUpdateTask() {

        // Already enabled means nothing to do. An existing proxy is re-enabled; otherwise an empty
        // UpdateTask listener is attached.
        if (updateTask.isEnabled()) {
            return;
        }

        if (updateTask.hasProxy()) {
            updateTask.enable();
        } else {
            updateTask.attach(new UpdateTask());
        }
    }


    public void saveLogUploadTime() {
        // Persists the in-memory value, which is the restored one if no download has succeeded
        // since construction.
        AppPreferences.saveCustomString("versioncontrol_logupload", String.valueOf(logUploadTime));
    }

    private class UpdateTask extends ServerListenerAdapter {
    }
}
