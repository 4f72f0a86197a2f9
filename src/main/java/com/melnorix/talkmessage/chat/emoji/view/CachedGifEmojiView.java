package com.melnorix.talkmessage.chat.emoji.view;

import android.content.Context;
import android.view.View;

import app.cache.MainThread;

import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.widget.GifMovieView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Plays gif emoji from cache or downloads them
 */
public class CachedGifEmojiView extends GifEmojiView {

    private GifMovieView gifView;

    private String currentSource;

    ViewLoader.Listener loadListener = new ViewLoader.Listener() {
        @Override
        public void onResult(String url, boolean isCachedImage, Object extraData, Object code, int resultCode, String filePath, byte[] data, Object manager, Exception ex, boolean isInCache) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // The loading view hides on every result. Results that are not cached images, or that
            // target another view or source, are dropped. Those come from a superseded request, since
            // extraData is the view passed to the download and url is its source.
            if (!isCachedImage || data == null || gifView == null || extraData != gifView
                    || url == null || !url.equals(currentSource)) {
                return;
            }
            final InputStream stream = copyStream(data);
            // The stream is copied here, and loadStream runs via MainThread.postRunnable because it
            // touches the view.
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    gifView.loadStream(stream, null);
                }
            });
        }

        @Override
        public void onProgress(String url, Object extraData, Object code, int resultCode, long size, long total) {
        }

        @Override
        public Object decodeData(String url, boolean isCachedImage, String filePath, int resultCode, byte[] data, Object manager) {
            // Stores the raw bytes in memory under filePath. The null return means no decoded
            // object is passed on.
            if (filePath != null && data != null) {
                MemoryCache.getInstance().putBytes(filePath, data);
            }
            return null;
        }
    };

    public CachedGifEmojiView(Context context) {
        super(context);
    }

    @Override
    protected InputStream loadGifStream(GifMovieView gifView, String iconSource) {
        if (gifView == null) {
            return null;
        }
        this.gifView = gifView;
        this.currentSource = iconSource;
        // A cache hit returns a stream now. A miss returns null, and loadListener fills the view
        // when the download finishes.
        byte[] data = DownloadManager.getInstance().loadBytes(iconSource);
        if (data != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            return copyStream(data);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // clear existing gif view
        gifView.clearAndRefresh();
        DownloadManager.getInstance().downloadWithListener(iconSource, gifView, null, 15, loadListener, true, CachedDownloadTask.unknownLength);
        return null;
    }

    protected InputStream copyStream(byte[] data) {
        if (data != null) {
            // Cloned so the stream never shares its array with the caller's buffer.
            return new ByteArrayInputStream(data.clone());
        }
        return null;
    }
}
