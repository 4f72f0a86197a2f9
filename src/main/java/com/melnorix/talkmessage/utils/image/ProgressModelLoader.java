package com.melnorix.talkmessage.utils.image;

import android.content.Context;

import c.c.a.p.j.l;
import c.c.a.p.j.m;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ProgressModelLoader implements l<c.c.a.p.j.d_2, InputStream> {

    /**
     * One client is shared by every loader and fetcher, and it is created on the first getClient
     * call.
     */
    private static OkHttpClient client;

    public ProgressModelLoader() {
        // a() reads the field directly, so the constructor has to initialize it first.
        getClient();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.SECONDS)
                    .writeTimeout(20000, TimeUnit.SECONDS)
                    .readTimeout(20000, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }

    @Override
    public c.c.a.p.h.c_2<InputStream> a(c.c.a.p.j.d_2 model, int width, int height) {
        return new ProgressDataFetcher(client, model);
    }

    public static class Factory implements m<c.c.a.p.j.d_2, InputStream> {

        @Override
        public l<c.c.a.p.j.d_2, InputStream> b(Context context, c.c.a.p.j.c_2 factories) {
            // Each call returns a new loader, but all of them share the static client.
            return new ProgressModelLoader();
        }

        @Override
        public void a() {

        }

    }

}
