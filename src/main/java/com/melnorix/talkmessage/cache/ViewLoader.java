/*
 * Starts downloads keyed by URL, lets several views share one download, and forwards results to a
 * weakly held Listener. load and loadInternal tag the view with its URL and detach it from its
 * previous task. They then attach the view to the running task found in tasksByUrl, or create a
 * silent CachedDownloadTask, register it and run it on the BackgroundExecutor. The task calls back
 * into readData, onProcess, onProgress and onDownloadFinished. A silent task reports only to a
 * view whose URL tag still matches, so a recycled view ignores an old download. onDownloadFinished
 * unregisters the task and records or clears that URL's error.
 */
package com.melnorix.talkmessage.cache;

import android.view.View;

import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One CachedDownloadTask per URL, shared through static maps across all ViewLoader instances. Views join
 * the running task instead of starting a second download.
 */
public class ViewLoader  implements CachedDownloadTask.DownloadListener {
    /**
     * The executor belongs to each instance, but the task maps are static, so a view handled by
     * one ViewLoader can join a task started by another.
     */
    private final BackgroundExecutor loader      = new BackgroundExecutor();
    /**
     * An entry is added when a task starts and removed in onDownloadFinished, so isLoading is true only
     * while a download is in flight.
     */
    private static final Map<String, CachedDownloadTask>tasksByUrl = new HashMap<>();
    /**
     * Holds the last error message per URL from a finish that did not come from cache. A later
     * finish from cache removes it.
     */
    private static final Map<String, String>errorsByUrl = new HashMap<>();
    /**
     * Held weakly, so the loader does not keep the listener alive. Each delivery first checks that
     * it is still alive and drops the event if not.
     */
    private WeakReference<Listener> callback;

    public ViewLoader() {
    }

    /**
     * Records which URL the view now shows. A null URL gets a random UUID, which matches no task
     * URL, so silent results for the view are dropped.
     */
    private void tagView(View target, String url) {
        if (target == null) return;
        target.setTag(R.id.ld_ba_tag, url == null ? UUID.randomUUID().toString() : url);
    }

    @Override
    public Object onProcess(CachedDownloadTask task, boolean fromCache, byte data []) {
        if (WeakRefUtils.isAlive(callback)) {
            if (task.getBitmap() != null) {
                MemoryCache.getInstance().putBitmap(task.getSavePath(), task.getBitmap());
            }
            return callback.get().decodeData(task.getUrl(),
                    fromCache,
                    task.getFilePath(),
                    task.getRequestType(),
                    data,
                    task.getTarget());
        }
        return null;
    }


    public static String getCachedPath(String url) {
        return CacheManager.getInstance().getCachePath(url, false);
    }

    /**
     * Returns the running task's getPriority value, or -1 for a null URL or when no task runs for
     * it.
     */
    public static int getTaskProgress(String url) {
        if (url == null) return -1;
        CachedDownloadTask t = tasksByUrl.get(url);
        if (t != null) return t.getPriority();
        return -1;
    }

    /**
     * Adds the view as an extra target of a running task and stores a weak reference to the task
     * on the view, which detachTask later uses to unhook it. Nothing happens for a null task or
     * view.
     */
    private void attachTask(View target, Object tag, int requestType, CachedDownloadTask cTask, boolean notifyEnabled) {
        if (cTask != null) {//Task is running
            if (target != null) {
                cTask.addViewTarget(this,//Listener
                        target,
                        tag,
                        requestType,
                        notifyEnabled);
                target.setTag(R.id.ld_ba_lo_tag,//Reference to the running task
                        new WeakReference<>(cTask));
            }
        }
    }

    @Override
    public void onDownloadFinished(CachedDownloadTask cTask,
                           boolean fromCache,
                           byte data [],
                           Object decodedData,
                           Exception error,
                           boolean notify
    ) {
        // Removed first, so a load for this URL started from the callbacks below creates a new
        // task instead of joining the finished one.
        tasksByUrl.remove(cTask.getUrl() == null ? "" : cTask.getUrl());
        if (fromCache) errorsByUrl.remove(ParseUtils.nullToEmpty(cTask.getUrl()));
        else {
            errorsByUrl.put(ParseUtils.nullToEmpty(cTask.getUrl()), ParseUtils.nullToEmpty(error.getMessage()));
        }
        // A silent task reports only when the target view's URL tag still equals the task URL. In
        // either branch, sPath is the cached file path on a cache hit and the URL otherwise.
        if (cTask.isSilent()) {
            View target = (View) cTask.getTarget();
            if (target != null) {
                String tag = (String) target.getTag(R.id.ld_ba_tag);
                if (tag != null && tag.equals(cTask.getUrl())) {
                    if (WeakRefUtils.isAlive(callback))
                        callback.get().onResult(cTask.getUrl(),
                                fromCache,
                                cTask.getTarget(),
                                cTask.getTag(),
                                cTask.getRequestType(),
                                fromCache ? cTask.getFilePath() : cTask.getUrl(),
                                data,
                                decodedData,
                                error,
                                notify);
                }
            }
        } else {
            // Non-silent tasks, as created by loadInto, report whenever the listener is still
            // alive.
            if (WeakRefUtils.isAlive(callback))
                callback.get().onResult(cTask.getUrl(),
                        fromCache,
                        cTask.getTarget(),
                        cTask.getTag(),
                        cTask.getRequestType(),
                        fromCache ? cTask.getFilePath() : cTask.getUrl(),
                        data,
                        decodedData,
                        error,
                        notify);
        }
    }


    /**
     * Callback onProgress
     */
    @Override
    public void onProgress(CachedDownloadTask cTask, long blockNo, long totalBlocks) {
        // Same tag filter as onDownloadFinished, applied to each progress step.
        if (cTask.isSilent()) {
            View target = (View) cTask.getTarget();
            if (target != null) {
                String tag = (String) target.getTag(R.id.ld_ba_tag);
                if (tag != null && tag.equals(cTask.getUrl())) {
                    if (WeakRefUtils.isAlive(callback))
                        callback.get().onProgress(cTask.getUrl(),
                                cTask.getTarget(),
                                cTask.getTag(),
                                cTask.getRequestType(),
                                blockNo,
                                totalBlocks);
                }
            }
        } else {
            if (WeakRefUtils.isAlive(callback))
                callback.get().onProgress(cTask.getUrl(),
                        cTask.getTarget(),
                        cTask.getTag(),
                        cTask.getRequestType(),
                        blockNo,
                        totalBlocks);
        }
    }

    @Override
    public byte[] readData(CachedDownloadTask cTask) {
        String cp;
        if (FileUtils2.fileExists(cTask.getUrl())) cp = cTask.getUrl();
        else
        cp = getCachedPath(cTask.getUrl());
        try {
            if (!StringUtils.isEmpty(cp) &&
                    new File(cp).exists() &&
                    new File(cp).length() > 0) {
                return FileUtils2.readFileBytes(cp);
            }
        }catch (Exception e) {
            AsyncLog.exception(e);
        }
        return null;
    }

    /**
     * Only asks the running task to cancel; the task stays in tasksByUrl until onDownloadFinished
     * removes it.
     */
    public void cancel(String url) {
        if (StringUtils.isEmpty(url) == false) {
            if (tasksByUrl.containsKey(url)) {
                CachedDownloadTask task = tasksByUrl.get(url);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * Works for any target object and creates a non-silent task, so results skip the view tag
     * check. If a task for the URL is already running, the target joins it as a listener and null
     * is returned, so a non-null result means a new download started. An empty URL reports an
     * error to the listener and returns null.
     */
    public CachedDownloadTask loadInto(String url, Object target, Object tag, int requestType, boolean keepInCache, long contentLength) {
        if (url == null || url.length() == 0) {
            if (WeakRefUtils.isAlive(callback)) {
                callback.get().onResult(url,
                        false,
                        target,
                        tag,
                        requestType,
                        null,
                        null,
                        null,
                        new Exception("Url is NULL"), false);
            }
            return null;
        }

        CachedDownloadTask cTask = tasksByUrl.get(url);

        if (cTask != null ) {
            cTask.addListener(this,
                    target,
                    tag,
                    requestType);

                return null;
            } else {
                cTask = new CachedDownloadTask();
                cTask.setListener(this);
                cTask.setRequestType(requestType);
                cTask.setUrl(url);
                cTask.setTarget(target);
                cTask.setTag(tag);
                cTask.setSaveToCache(true);
                cTask.setContentLength(contentLength);
                cTask.setKeepInCache(keepInCache);
                tasksByUrl.put(url, cTask);
                //Begin download
                loader.execute(cTask);
                return cTask;
            }
    }

    String getErrorMessage(String url) {
        if (url == null) return null;
        return errorsByUrl.get(url);
    }

    public boolean isLoading(String url) {
        return tasksByUrl.containsKey(url);
    }

    /**
     * Rebinds the view to url like loadInternal but never starts a download. It returns the
     * running task after attaching the view with notifications on, or null. The view's URL tag is
     * cleared and then set again, and the view is detached from its previous task first.
     */
    CachedDownloadTask getCached(String url, View target, Object tag, int requestType) {
        clearViewTag(target);
        tagView(target, url);
        detachTask(target);
        if (url == null || url.length() == 0) {
            if (WeakRefUtils.isAlive(callback)) {
                callback.get().onResult(url,
                        false,
                        target,
                        tag,
                        requestType,
                        null,
                        null,
                        null,
                        new Exception("Url is NULL"), false);
            }
            return null;
        }

        if (target == null) {
                if (WeakRefUtils.isAlive(callback))
                    callback.get().onResult(url,
                            false,
                            null,
                            tag,
                            requestType,
                            null,
                            null,
                            null,
                            new Exception("view is null"), false);
                return null;
        }

        CachedDownloadTask cTask = tasksByUrl.get(url);
        if (cTask != null ) {
            attachTask(target, tag, requestType, cTask,true);
            return cTask;
        } else return null;

    }

    public void setCallback(Listener callback) {
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Unhooks the view from the task it was last attached to, while that task is still reachable,
     * and clears the link so the removal is not repeated.
     */
    void detachTask(View view) {
        if (view == null) return;
        // Only attachTask sets this tag, always to a WeakReference of a CachedDownloadTask.
        WeakReference<CachedDownloadTask>ref =  (WeakReference<CachedDownloadTask>) view.getTag(R.id.ld_ba_lo_tag);
        if (WeakRefUtils.isAlive(ref)) {
            ref.get().removeViewTarget(view);
            view.setTag(R.id.ld_ba_lo_tag, null);
        }
    }

    void clearViewTag(View view) {
        if (view != null) view.setTag(R.id.ld_ba_tag, null);
    }

    /**
     * onProcess calls decodeData, and the task callbacks drive onProgress and onResult. onResult
     * also reports an empty URL or null view as an error, with the path, data and decoded-data
     * arguments null.
     */
    public interface Listener {
        Object decodeData(String url, boolean fromCache, String path, int requestType, byte [] data, Object target);
        void onProgress(String url, Object view, Object tag, int requestType, long blockNo, long totalBlocks);
        void onResult(String url, boolean fromCache, Object target, Object tag, int requestType, String sPath, byte [] data, Object decodedData, Exception error, boolean silent);
    }

    /**
     * Always turns on update notifications for the view.
     */
    CachedDownloadTask load(String url, View view, Object tag, int requestType, boolean keepInCache, long cLen) {
        return loadInternal(url, view, tag, requestType, keepInCache, true, cLen);
    }

    /**
     * Tagging and detaching happen before the null checks, so even a rejected request stops the
     * view from receiving its old download. The task is returned only when a new one was started;
     * joining a running task returns null.
     */
    CachedDownloadTask loadInternal(String url, View target, Object tag, int requestType, boolean keepInCache, boolean notifyUpdates, long contentLen) {
        tagView(target, url);
        detachTask(target);

        if (url == null || url.length() == 0) {
            if (WeakRefUtils.isAlive(callback))
                callback.get().onResult(url,
                        false,
                        target,
                        tag,
                        requestType,
                        null,
                        null,
                        null,
                        new Exception("Url is NULL"), false);
            return null;
        }

        if (target == null) {
            if (WeakRefUtils.isAlive(callback))
                callback.get().onResult(url,
                        false,
                        null,
                        tag,
                        requestType,
                        null,
                        null,
                        null,
                        new Exception("view is null"), false);
            return null;
        }
            //target is NOT null
            CachedDownloadTask dt = tasksByUrl.get(url);

            if (dt != null) {
                attachTask(target, tag, requestType, dt, notifyUpdates);
                return null;
            } else {
                CachedDownloadTask cTask = new CachedDownloadTask();
                cTask.setListener(this);
                cTask.setTag(tag);
                cTask.setRequestType(requestType);
                cTask.setUrl(url);
                cTask.setTarget(target);
                cTask.setSaveToCache(true);
                cTask.setKeepInCache(keepInCache);
                // Silent tasks deliver only to views whose tag still equals the URL; see onDownloadFinished
                // and onProgress.
                cTask.setSilent(true);
                cTask.setNotifyEnabled(notifyUpdates);
                cTask.setContentLength(contentLen);
                tasksByUrl.put(url, cTask);
                loader.execute(cTask);
                return cTask;
            }
    }


}
