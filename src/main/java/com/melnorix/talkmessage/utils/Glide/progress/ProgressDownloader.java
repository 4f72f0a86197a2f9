package com.melnorix.talkmessage.utils.Glide.progress;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one image over OkHttp. With a handler, each read sends message 1 with the bytes read
 * so far (arg1) and the total (arg2).
 */
public class ProgressDownloader {

    private final GlideUrl url;
    private final OkHttpClient client;
    private final Handler handler;
    private volatile Call call;
    private ResponseBody body;

    public ProgressDownloader(GlideUrl url, OkHttpClient client) {
        this(url, client, null);
    }

    public ProgressDownloader(GlideUrl url, OkHttpClient client, Handler handler) {
        this.url = url;
        this.client = client;
        this.handler = handler;
    }

    public InputStream open() throws IOException {
        call = client.newCall(new Request.Builder().url(url.toStringUrl()).build());
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Request failed with code " + response.code());
        }
        body = response.body();
        final long total = body.contentLength();
        return new FilterInputStream(body.byteStream()) {
            private long read;

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int n = super.read(buffer, offset, count);
                if (n > 0) {
                    report(read += n, total);
                }
                return n;
            }
        };
    }

    private void report(long read, long total) {
        if (handler != null && total > 0) {
            Message message = handler.obtainMessage(1, (int) read, (int) total);
            handler.sendMessage(message);
        }
    }

    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
