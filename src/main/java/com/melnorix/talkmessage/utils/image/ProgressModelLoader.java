/*
 * Glide model loader that turns each GlideUrl into a ProgressDataFetcher, so URL loads run through
 * one lazily built OkHttp client with 20-second connect, write and read timeouts. The nested
 * Factory returns a new loader on each build call. All loaders share the static client, which the
 * constructor creates if needed before getResourceFetcher passes it on.
 */
package com.melnorix.talkmessage.utils.image;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ProgressModelLoader implements ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> {

    private static OkHttpClient client;

    public ProgressModelLoader() {
        getClient();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(com.bumptech.glide.load.model.GlideUrl model, int width, int height) {
        // client is not null here because every instance's constructor has already called
        // getClient.
        return new ProgressDataFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream> {

        @Override
        public ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories) {
            return new ProgressModelLoader();
        }

        @Override
        public void teardown() {

        }

    }

}
