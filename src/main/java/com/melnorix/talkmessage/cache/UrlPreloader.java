/*
 * Requests every configured domain URL in parallel with OkHttp and stores the body of each
 * successful response as the token in AppConfig's token store. The pending flag is read and
 * cleared under the instance lock, so only the first successful response calls the UploadCallback,
 * with result code 0. Later successes still overwrite the token. Failures and unsuccessful
 * responses are ignored, so if no request succeeds the callback never runs. preloadIfEmpty starts
 * this only when no token is stored, passing a NullExecutor as the callback.
 */
package com.melnorix.talkmessage.cache;

import app.config.EnvironmentConfig;
import app.config4.AppConfig;
import app.executor.NullExecutor;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlPreloader {
    /**
     * Nothing sets this back to true, so a second preload on the same instance still stores tokens
     * but does not call back.
     */
    boolean pending = true;


    public void preload(UploadCallback callback) {
        final OkHttpClient cl2 = new OkHttpClient();
        Map<String, Call> running = new HashMap<>(EnvironmentConfig.getInstance().getDomainUrls().length);
        for (int x = 0; x < EnvironmentConfig.getInstance().getDomainUrls().length; x++) {
            final Request req = new Request.Builder().url(EnvironmentConfig.getInstance().getDomainUrls()[x]).build();
            Call call = cl2.newCall(req);
            running.put(req.url().toString(), call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read to a String, and reading it this way also closes the
                        // response body.
                        AppConfig.getInstance().getTokenStore().setToken(response.body().string());
                        boolean first;
                        synchronized (UrlPreloader.this) {
                            first = pending;
                            pending = false;
                        }
                        if(first) {
                            UploadParams p = new UploadParams();
                            p.setResultCode(0);
                            callback.execute(p);
                        }
                    } else {
                        response.close();
                    }
                }
            });
        }
    }

    public void preloadIfEmpty() {
        if (StringUtils.isEmpty(AppConfig.getInstance().getTokenStore().getToken())) {
            preload(new NullExecutor());
        }
    }
}
