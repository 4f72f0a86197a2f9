/*
 * Glide data fetcher that streams a URL's bytes through a ProgressDownloader built over the OkHttp
 * client it is given. Glide calls loadData to open the stream and cleanup to close it afterwards.
 * getId supplies the URL's cache key.
 */
package com.melnorix.talkmessage.utils.image;

import com.bumptech.glide.Priority;

import com.melnorix.talkmessage.utils.Glide.progress.ProgressDownloader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class ProgressDataFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    private final com.bumptech.glide.load.model.GlideUrl model;
    private ProgressDownloader progressLoader;

    public ProgressDataFetcher(OkHttpClient client, com.bumptech.glide.load.model.GlideUrl model) {
        this.model = model;
        // The downloader is created once here, so each fetcher instance serves a single load of
        // one URL.
        progressLoader = new ProgressDownloader(model, client);
    }

    @Override
    public String getId() {
        return model.getCacheKey();
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return progressLoader.open();
    }

    @Override
    public void cleanup() {
        progressLoader.close();
    }

    @Override
    public void cancel() {
    }
}
