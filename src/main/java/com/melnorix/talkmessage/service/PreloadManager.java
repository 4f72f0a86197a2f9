package com.melnorix.talkmessage.service;

import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;
import app.cache.ConnectivityUtils;
import app.cache.thread2.LooperThread;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.utils.image.ImageLoader;

/**
 * Queues background downloads on one looper thread, and warms the image loader for URLs on Wi-Fi
 * only.
 */
public class PreloadManager {

    private static class SingletonHolder  {
        public static PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public PreloadManager() {
    }

    /**
     * A single looper thread runs the queued preloads one at a time, in the order they were
     * posted.
     */
    private LooperThread preloadQueue = new LooperThread("preloadQueue");


    /**
     * Shorthand for enqueuePreload with type 592.
     */
    public void preload(final String id, long groupId) {
        enqueuePreload(id, 592, groupId);
    }

    /**
     * Does nothing off Wi-Fi. The network check runs on the executor, so it reflects the network
     * when the task runs, not when preloadFile was called.
     */
    public void preloadFile(final String url) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                boolean isWifi = ConnectivityUtils.isWifi();
                if (isWifi) {
                    ImageLoader create = ImageLoader.create(ContextUtils.getAppContext());
                    create.preloadUrl(url);
                }
            }
        });
    }


    /**
     * Empty ids are dropped before anything is queued.
     */
    public void enqueuePreload(final String id, final int type, final long groupId) {
        if (StringUtils.isEmpty(id)) {
            return;
        }

        preloadQueue.post(new Runnable() {
            @Override
            public void run() {
                // The listener ignores progress and results and decodes nothing, so nothing is
                // reported back to the caller.
                DownloadManager.getInstance().createTask(id, null, null, type, new ViewLoader.Listener() {
                    @Override
                    public void onProgress(String job, Object taskObj, Object listenerObj, int position, long max, long progress) {

                    }

                    @Override
                    public Object decodeData(String job, boolean isCancelled, String url, int imageId, byte[] data, Object bytes) {
                        return null;
                    }

                    @Override
                    public void onResult(String job, boolean success, Object taskObj, Object listenerObj, int position, String url, byte[] data, Object message, Exception e, boolean isCancelled) {

                    }
                }, true, groupId);
            }
        });
    }
}
