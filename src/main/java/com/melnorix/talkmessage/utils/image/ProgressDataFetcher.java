package com.melnorix.talkmessage.utils.image;

import c.c.a.k;

import com.melnorix.talkmessage.utils.Glide.progress.ProgressDownloader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Each fetcher owns one ProgressDownloader built on the shared client; b opens its stream and a
 * closes that same downloader.
 */
public class ProgressDataFetcher implements c.c.a.p.h.c_2<InputStream> {

    private final c.c.a.p.j.d_2 model;
    private ProgressDownloader progressLoader;

    public ProgressDataFetcher(OkHttpClient client, c.c.a.p.j.d_2 model) {
        this.model = model;
        progressLoader = new ProgressDownloader(model, client);
    }

    @Override
    public String getId() {
        return model.a();
    }

    @Override
    public InputStream b(k priority) throws Exception {
        return progressLoader.open();
    }

    @Override
    public void a() {
        progressLoader.close();
    }

    @Override
    public void cancel() {
    }
}
