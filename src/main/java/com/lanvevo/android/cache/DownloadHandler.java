/*
 * Turns the messages posted for one CachedDownloadTask into listener callbacks on the handler's
 * looper. A finish (0x01) or cancel (0x03) message becomes onDownloadFinished, and a progress
 * (0x02) message becomes onProgress. Each callback goes first to a copy of the task made for every
 * view target through copyFrom, and then to the task's own listener. After the task is cancelled,
 * only the cancel message is still delivered.
 */
package com.lanvevo.android.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.model2.WeakCacheHolder;
import app.settings.AppConfig;

import java.util.List;

/**
 * Delivers a CachedDownloadTask's finish, cancel and progress messages on the given looper, both to the
 * task's own listener and to a copy of the task for each view target.
 */
public class DownloadHandler extends Handler {
    /**
     * The one task whose messages this handler delivers; its cancel flag, error, view targets and
     * listener are read afresh for each message.
     */
    private final CachedDownloadTask task;

    public DownloadHandler(final CachedDownloadTask task, final Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Finish and progress messages for a cancelled task are dropped, but the cancel message
        // passes so listeners still hear about the cancel.
        if (task.isCancelled() && msg.what != 0x03)
            return;
        CachedDownloadTask.DownloadListener listener = task.getListener();
        switch (msg.what) {
        case 0x01: // finished
        case 0x03: // cancel
            Exception error = null;
            // A cancel always carries an error, so it takes the failure branch even if the task
            // finished cleanly; a finish uses the task's recorded error, and null means success.
            if (msg.what == 0x03)
                error = new Exception("下载取消");
            else
                error = task.getError();
            if (error == null) {
                // Only finish messages with no task error reach here, and they must carry a
                // DownloadMessage in msg.obj.
                CachedDownloadTask.DownloadMessage resultCacheBean = (CachedDownloadTask.DownloadMessage) msg.obj;
                byte[] responseData = resultCacheBean.data;
                Object result = resultCacheBean.result;
                boolean fromCache = resultCacheBean.success;

                // notify the copy of the task bound to each view target
                List<WeakCacheHolder> weakHolders = task.getViewTargets();
                for (final WeakCacheHolder weak : weakHolders) {
                    // Holders for which copyFrom returns null are skipped without a callback.
                    CachedDownloadTask targetTask = task.copyFrom(weak);
                    if (targetTask != null) {
                        if (targetTask.getListener() != null) {
                            // When notify is enabled or the main task has no bitmap, the target
                            // gets the bytes and result from the message; otherwise it gets its
                            // own stored response data and its own bitmap.
                            if (targetTask.isNotifyEnabled() || task.getBitmap() == null)
                                targetTask.getListener().onDownloadFinished(targetTask, true, responseData, result, error, fromCache);
                            else
                                targetTask.getListener().onDownloadFinished(targetTask, true, targetTask.getResponseData(), targetTask.getBitmap(), error, fromCache);
                        }
                    }
                }
                // The server status for this URL is recorded only on success, and before the
                // task's own listener is called.
                AppConfig.getInstance().setServerStatus(task.getUrl(), task.getStatusCode());

                if (listener != null) {
                    if (task.isNotifyEnabled() || task.getBitmap() == null)
                        listener.onDownloadFinished(task, true, responseData, result, error, fromCache);
                    else
                        listener.onDownloadFinished(task, true, task.getResponseData(), task.getBitmap(), error, fromCache);
                }
            } else {
                // On failure every target copy gets success=false, null data and result, and
                // fromCache=false, with the error as it came in.
                List<WeakCacheHolder> weakHolders = task.getViewTargets();
                for (final WeakCacheHolder weak : weakHolders) {
                    CachedDownloadTask targetTask = task.copyFrom(weak);
                    if (targetTask != null) {
                        if (targetTask.getListener() != null)
                            targetTask.getListener().onDownloadFinished(targetTask, false, null, null, error, false);
                    }
                }
                // An error with a null message is wrapped so the main listener can read
                // getMessage; for example, a bare NullPointerException becomes an Exception whose
                // message is its toString text.
                if (error.getMessage() == null)
                    error = new Exception(error.toString());

                task.reportError();
                if (listener != null)
                    listener.onDownloadFinished(task, false, null, null, error, false);
            }
            break;
        case 0x02: // progress
            // The byte count is parsed from msg.obj's string form, so a Long or a numeric string
            // both work; any other text throws NumberFormatException.
            long loaded = Long.parseLong(msg.obj.toString());
            if (loaded < 1)
                loaded = 1;
            long totalSize = task.getContentLength();
            // With an unknown length the total is set to loaded*100, so the percent is always 1;
            // for example, 500 bytes gives a total of 50000 and 1%. The clamp above keeps this
            // total above zero.
            if (totalSize <= 0)
                totalSize = loaded * 100;
            // The percent is stored as the task's priority; 250 of 1000 bytes gives 25. If loaded
            // ever exceeds the content length, the value goes past 100.
            int percent = (int) (loaded * 100 / totalSize);
            task.setPriority(percent);

            List<WeakCacheHolder> weakHolders = task.getViewTargets();
            for (final WeakCacheHolder weak : weakHolders) {
                CachedDownloadTask targetTask = task.copyFrom(weak);
                if (targetTask != null)
                    if (targetTask.getListener() != null)
                        targetTask.getListener().onProgress(targetTask, loaded, totalSize);
            }
            if (listener != null)
                listener.onProgress(task, loaded, totalSize);
            break;
        }
    }
}
