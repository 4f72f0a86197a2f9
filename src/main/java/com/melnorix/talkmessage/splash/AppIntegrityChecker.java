/*
 * Checks the installed app's own package in the background and reports what it finds. startCheck
 * runs on a worker thread: it reads the package signature, then the size of classes.dex in the
 * installed APK, and sends both with the channel id through AccountFacade. The upload callback may
 * run on any thread. When the result matches a specific flag combination, it posts to a
 * main-looper Handler, which marks the hint as shown and sends a local broadcast. Results are kept
 * in the shared singleton's fields.
 */
package com.melnorix.talkmessage.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.broadcast.BroadcastHelper;
import app.cache.MainThread;
import app.facade.AccountFacade;
import app.log.AsyncLog;
import app.net.dto.UserProfile;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;
import app.util2.StringDecrypter;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.channel.ChannelManager;

import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

/**
 *  描述：安装包完整性检测(AppValidate)
 */

public class AppIntegrityChecker {
    /**
     * Written only by the worker started in startCheck. When it is null or empty, nothing is
     * measured or uploaded.
     */
    private String signature; // 包签名
    private boolean dangerHintShown; // 危险提示是否已经显示过
    /**
     * Uncompressed size of classes.dex in bytes, or 0 when the APK could not be read. It is only
     * computed after a non-empty signature is found.
     */
    private long dexSize;

    /**
     * The holder class is initialised on the first call, so the JVM's class initialisation creates
     * exactly one instance, lazily and without explicit locking.
     */
    public static AppIntegrityChecker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 按传统惯用法，创建一个单例
     */
    private static class InstanceHolder {
        private static final AppIntegrityChecker instance = new AppIntegrityChecker();
    }

    /**
     * 获取Dex文件的大小，如果Dex文件被修改过，这个值就会改变。
     */
    private long getDexSize() {
        // Stays 0 when the APK cannot be opened, so the report then carries "0" as the dex size.
        long size = 0L;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(ContextUtils.getAppContext().getPackageCodePath());
            // ZipEntry.getSize is the uncompressed size, and it is -1 when the archive does not
            // record it.
            size = zipFile.getEntry("classes.dex").getSize();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * 获取包签名
     */
    private String getAppSignature() {

        String appSign = null;
        try {
            Context context = ContextUtils.getAppContext();
            // The flag value asks for signature data in each PackageInfo, which the loop reads
            // below. The whole installed list is scanned to find this app's own entry.
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(64);
            if (packageInfoList == null) {
                return appSign;
            }
            for (PackageInfo packageInfo : packageInfoList) {
                if (packageInfo == null) {
                    continue;
                }
                String name = packageInfo.packageName;
                if ((name == null) || context.getPackageName() == null) {
                    continue;
                }

                // Only the first signature of the matching package is used, and the loop stops at
                // the first match. If no entry matches, the result is null.
                if (name.equals(context.getPackageName())) {
                    if (packageInfo.signatures[0] != null) {
                        appSign = packageInfo.signatures[0].toCharsString();
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // Any failure, such as an empty signatures array, is logged, and the method then
            // returns null, so startCheck skips the upload.
            AsyncLog.error(e.getMessage());
        }

        return appSign;
    }

    /**
     * Bound to the main looper. Any message triggers the hint, because neither what nor data is
     * read.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dangerHintShown = true;
                    Intent intent = new Intent("com.chaoxin.activity.appValidateDangerHintMessageReceived");
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            });
        }
    };

    /**
     * 上报签名与Dex大小，校验失败时通知主线程
     */
    private void sendValidationRequest() {
        // The signature and dexSize read here were set earlier in the same synchronized block of
        // startCheck. The dex size and channel id are sent as decimal strings.
        UserProfile profile = new UserProfile(StringDecrypter.decrypt(signature),
                String.valueOf(dexSize),
                String.valueOf(ChannelManager.getInstance().getChannelId()));
        UploadCallback callback = new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                // The hint is triggered only when getSource is false and getLink equals 1. Every
                // other result is ignored.
                if (!params.getSource() && params.getLink() == 1) {
                    Message message = mainHandler.obtainMessage();
                    mainHandler.sendMessage(message);
                }
            }
        };
        // The callback may arrive off the main thread, which is why it goes through mainHandler
        // instead of touching state directly.
        AccountFacade.getInstance().runChain(callback, profile);
    }

    /**
     * 启动完整性检测
     */
    public void startCheck() {
        // A new executor is created on each call. The class-level lock serialises overlapping
        // checks, so two workers never interleave writes to the singleton's fields.
        BackgroundExecutor executor = new BackgroundExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AppIntegrityChecker.class) {
                    signature = getAppSignature();
                    // An empty signature ends the check here, with no dex read and no request
                    // sent.
                    if (!StringUtils.isEmpty(signature)) {
                        dexSize = getDexSize();
                        sendValidationRequest();
                    }
                }
            }
        });
    }
}
