/*
 * Custom view that displays one image scaled and center-cropped to fill the screen area left
 * inside a padding rect. loadImage first tries MemoryCache, keyed by DownloadManager's file path
 * for the URL. It then decodes an existing local file on an IoController background thread, or
 * else starts a download through DownloadManager. DownloadCallback holds the view weakly and, on a
 * result, shows the delivered bitmap or a cached one, or decodes the saved file in the background.
 * Every successful path ends in showBitmap, which computes displayRect, stores the bitmap, signals
 * DownloadListener.onFinish and invalidates so onDraw draws into that rect.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.cache.MainThread;

import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FullScreenImageView  extends View {

    /**
     * Target rect computed by showBitmap in pixels relative to the view's top-left. It can extend
     * past the view on one axis when the image is cropped.
     */
    private Rect displayRect = new Rect();
    private Bitmap bitmap;
    /**
     * Stored by loadImage so download callback paths, which receive no padding argument, can still
     * call showBitmap with it.
     */
    Rect paddingRect;
    private DownloadListener downloadListener;
    private DownloadCallback downloadCallback;

    public FullScreenImageView(Context context) {
        this(context, null);
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only drops the reference, so onDraw draws nothing afterwards; the Bitmap object itself is
     * not recycled here.
     */
    public void recycle() {
        if(this.bitmap != null) {
            try {
                this.bitmap = null;
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    /**
     * Order matters: padding is stored before any asynchronous step so later callbacks read it. A
     * memory-cache hit shows the image synchronously and ends the method.
     */
    public void loadImage(String url, int loadingResId, Rect padding) {
        if (loadingResId > 0) {
            this.setBackgroundResource(loadingResId);
        }
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        this.setDefaultPadding(padding);
        String path = DownloadManager.getInstance().getFilePath(url);
        Bitmap bitmap = MemoryCache.getInstance().getBitmap(path);
        if(bitmap != null) {
            this.showBitmap(bitmap, padding);
            return;
        }


        // With an empty path, loading stops here and the loading background stays in place.
        if(!StringUtils.isEmpty(path)) {
            File file = new File(path);
            // && binds tighter than ||, so this reads (file exists and is non-empty) or (the URL
            // is itself a local path).
            if(file.exists() && file.length() > 0L || UiUtils.isLocalPath(url)) {
                loadBitmapAsync(url, padding, path);
                return;
            }

            // Created once per view and reused for later downloads, so all of them report through
            // the same weak reference.
            if(this.downloadCallback == null) {
                this.downloadCallback = new DownloadCallback(this);
            }

            DownloadManager.getInstance().startDownloadWithListener(url, null, null, 1104, this.downloadCallback, true);
        }
    }

    private void loadBitmapAsync(String url, Rect padding, String path) {
        IoController.getInstance().runOnBackground(new FullScreenImageView.LoadBitmapTask(this,url, path, padding));
    }

    /**
     * Picks the byte-count method the running API level offers. On the oldest branch, a 1000x800
     * ARGB_8888 bitmap gives 4000 row bytes * 800 = 3,200,000.
     */
    public static int getBitmapByteSize(Bitmap bitmap) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?bitmap.getByteCount():bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Scales each axis independently to the full screen size, so the aspect ratio is not kept. For
     * example, 2000x1000 on a 1080x1920 screen uses scaleW 0.54 and scaleH 1.92, giving 1080x1920.
     */
    private Bitmap scaleToScreen(Bitmap bitmap) {
        int screenWidth = CommonFunc.getScreenWidth();
        int screenHeight = CommonFunc.getScreenHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float)screenWidth / width;
        float scaleH = (float)screenHeight / height;
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void showBitmap(Bitmap bitmap, Rect padding) {
        if(bitmap != null) {
            int screenWidth = CommonFunc.getScreenWidth();
            int screenHeight = CommonFunc.getScreenHeight();
            int availableWidth = screenWidth - padding.left - padding.right;
            int availableHeight = screenHeight - padding.top - padding.bottom;
            // Applied only when the image is wider than the available width; narrower images keep
            // their pixels and are sized by the ratio step below.
            if(bitmap.getWidth() > availableWidth) {
                bitmap = scaleToScreen(bitmap);
            }

            // The ratio test picks the axis that fills the area, and the other axis overflows and
            // is centered. Example: available 1000x2000 (ratio 0.5) and image 1080x1920 (ratio
            // 0.5625) give renderHeight 2000 and renderWidth 1125. Then left = (1000-1125)/2 = -62
            // and right = 1063, so about 62 px is cut from each side. These offsets are not
            // shifted by padding.left or padding.top.
            double screenRatio = (double)availableWidth * 1.0D / (double)availableHeight;
            double imageRatio = (double)bitmap.getWidth() * 1.0D / (double)bitmap.getHeight();
            int renderWidth;
            int renderHeight;
            // 按比例铺满可用区域，超出部分居中裁切
            if(screenRatio >= imageRatio) {
                renderWidth = availableWidth;
                renderHeight = (int)((double)availableWidth / imageRatio);
            } else {
                renderHeight = availableHeight;
                renderWidth = (int)((double)availableHeight * imageRatio);
            }

            this.displayRect.left = (availableWidth - renderWidth) / 2;
            this.displayRect.top = (availableHeight - renderHeight) / 2;
            this.displayRect.right = this.displayRect.left + renderWidth;
            this.displayRect.bottom = this.displayRect.top + renderHeight;
            this.bitmap = bitmap;
            if (downloadListener != null) {
                downloadListener.onFinish();
            }
            this.invalidate();
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            // Bitmaps over 50,000,000 bytes are halved on each axis, which quarters their size,
            // and the smaller copy replaces the field, so the check repeats on each draw until it
            // passes. For example, 8000x6000 ARGB_8888 is 192,000,000 bytes, and one halving gives
            // 4000x3000 at 48,000,000.
            if (getBitmapByteSize(this.bitmap) > 50 * 1000 * 1000) {
                Matrix mx = new Matrix();
                mx.postScale(0.5f, 0.5f);
                this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), mx, true);
            }
            // A null source rect draws the whole bitmap stretched into displayRect.
            canvas.drawBitmap(this.bitmap, null, this.displayRect, null);
        }
    }

    public void setDefaultPadding(Rect paddingRect) {
        this.paddingRect = paddingRect;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Background decode for files that already exist locally. It holds the view strongly for as
     * long as the task is pending.
     */
    static class LoadBitmapTask implements Runnable {

        final FullScreenImageView view;
        final String url;
        final String localPath;
        final Rect padding;

        LoadBitmapTask(FullScreenImageView view, String url, String localPath, Rect padding) {
           this.view=view;
           this.url = url;
           this.localPath=localPath;
           this.padding = padding;

        }

        @Override
        public void run() {
            // Decodes by URL but caches under localPath, the same key loadImage checks first, so
            // the next load of this URL hits memory.
            Bitmap bitmap = DownloadManager.getInstance().getBitmap(url);
            if(bitmap != null) {
                MemoryCache.getInstance().putBitmap(localPath, bitmap);
                // showBitmap touches view state, so it is posted to the main thread instead of
                // being called here.
                MainThread.postRunnable(new ShowBitmapTask(this, bitmap));
            }
        }

        static class ShowBitmapTask implements Runnable {

            final LoadBitmapTask task;
            final Bitmap bitmap;

            ShowBitmapTask(LoadBitmapTask task, Bitmap bitmap) {
                this.task=task;
                this.bitmap=bitmap;
            }

            @Override
            public void run() {
                // Uses the padding captured when loadImage was called rather than the view's
                // current paddingRect.
                task.view.showBitmap(bitmap, task.padding);
            }
        }
    }

    /**
     * Bridges DownloadManager events back to the view through a WeakReference, so a pending
     * download does not keep the view alive.
     */
    static class DownloadCallback implements ViewLoader.Listener {

        private WeakReference<FullScreenImageView> viewRef;

        public DownloadCallback(FullScreenImageView view) {
            this.viewRef = new WeakReference<FullScreenImageView>(view);
        }

        @Override
        public void onResult(String url, boolean request, Object params, Object params_2, int errCode, String path, byte[] data, Object model, Exception exception, boolean success) {
            // If the view has been collected, the result is dropped.
            if(WeakRefUtils.isAlive(this.viewRef)) {
                FullScreenImageView view = this.viewRef.get();
                // A Bitmap model is shown directly. Otherwise the memory cache at the downloaded
                // path is tried, then a background decode of that file if it exists and is
                // non-empty. If none of these succeeds, nothing is shown.
                if(model instanceof Bitmap) {
                    view.showBitmap((Bitmap)model, view.paddingRect);
                } else {
                    Bitmap bitmap = MemoryCache.getInstance().getBitmap(path);
                    if(bitmap != null) {
                        view.showBitmap(bitmap, view.paddingRect);
                    } else {
                        File localPhoto = new File(path);
                        if(localPhoto.exists() && localPhoto.length() > 0L) {
                            IoController.getInstance().runOnBackground(new FullScreenImageView.DownloadCallback.LocalBitmapLoadTask(this, path, view));

                        }
                    }
                }
            }
        }

        @Override
        public void onProgress(String url, Object params, Object params_2, int errCode, long loaded, long total) {
            // Progress is forwarded only while the view is alive and has a listener.
            if (WeakRefUtils.isAlive(viewRef)) {
                if (viewRef.get().downloadListener != null) {
                    viewRef.get().downloadListener.onProgress(loaded, total);
                }
            }
        }

        @Override
        public Object decodeData(String url, boolean request, String path, int errCode, byte[] data, Object model) {
            // Returns null for every result, so this callback produces no decoded object itself.
            return null;
        }

        static class LocalBitmapLoadTask implements Runnable {

            final String localPath;
            final FullScreenImageView view;

            /**
             * Keeps a strong reference to the view taken after the alive check, so the view is
             * held until the decode finishes.
             */
            LocalBitmapLoadTask(DownloadCallback callback, String localPath, FullScreenImageView view) {
                this.localPath = localPath;
                this.view = view;
            }

            public void run() {
                // Decodes from the local file path and caches under that same path, matching the
                // key loadImage and onResult look up.
                Bitmap bitmap = DownloadManager.getInstance().getBitmap(this.localPath);
                if(bitmap != null) {
                    MemoryCache.getInstance().putBitmap(this.localPath, bitmap);
                    MainThread.postRunnable(new FullScreenImageView.DownloadCallback.LocalBitmapLoadTask.ShowLocalBitmapTask(this, bitmap));
                }
            }

            static class ShowLocalBitmapTask implements Runnable {

                final FullScreenImageView.DownloadCallback.LocalBitmapLoadTask task;
                final Bitmap bitmap;

                ShowLocalBitmapTask(FullScreenImageView.DownloadCallback.LocalBitmapLoadTask task, Bitmap bitmap) {
                    this.task = task;
                    this.bitmap = bitmap;
                }

                public void run() {
                    // Draws with the view's current paddingRect at the time the post runs, not a
                    // copy taken earlier.
                    if (this.task.view != null) {
                        task.view.showBitmap(bitmap, task.view.paddingRect);
                    }
                }
            }
        }
    }

    /**
     * onStart fires at the start of every loadImage call and onProgress is relayed from the
     * download. onFinish fires whenever showBitmap receives a non-null bitmap, including a
     * synchronous memory-cache hit.
     */
    public interface DownloadListener {
        void onStart();
        void onProgress(long loaded, long  total);
        void onFinish();
    }
}
