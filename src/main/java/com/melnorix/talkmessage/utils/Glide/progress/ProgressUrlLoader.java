package com.melnorix.talkmessage.utils.Glide.progress;

import android.os.Handler;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import com.melnorix.talkmessage.utils.image.ProgressModelLoader;

import java.io.InputStream;

/**
 * Loads image urls for Glide with download progress sent to the handler (see ProgressDownloader).
 * cancelCurrent stops the download in progress.
 */
public class ProgressUrlLoader implements StreamModelLoader<String> {

    private final Handler handler;
    private volatile ProgressDownloader current;

    public ProgressUrlLoader(Handler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private ProgressDownloader downloader;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                downloader = new ProgressDownloader(new GlideUrl(model), ProgressModelLoader.getClient(), handler);
                current = downloader;
                return downloader.open();
            }

            @Override
            public void cleanup() {
                if (downloader != null) {
                    downloader.close();
                }
            }

            @Override
            public String getId() {
                return model;
            }

            @Override
            public void cancel() {
                if (downloader != null) {
                    downloader.cancel();
                }
            }
        };
    }

    public void cancelCurrent() {
        ProgressDownloader downloader = current;
        if (downloader != null) {
            downloader.cancel();
        }
    }
}
