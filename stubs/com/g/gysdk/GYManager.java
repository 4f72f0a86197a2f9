// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): there is no
// carrier sign-in service here, so it never signs in by itself: pre-login and one-click login
// both answer onFailed, on the main thread, with a response whose message names the reason.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthPageListener authPageListener;
    private String channel;
    private boolean debug;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void init(Context context) {
    }

    public void setAuthPageListener(AuthPageListener listener) {
        this.authPageListener = listener;
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        fail(callBack);
    }

    public void eAccountLogin(ELoginThemeConfig config, GyCallBack callBack) {
        fail(callBack);
    }

    public void cancelELogin() {
    }

    public void finishAuthActivity() {
    }

    private void fail(GyCallBack callBack) {
        GYResponse response = new GYResponse(GYResponse.UNAVAILABLE, null,
                "{\"errorCode\":\"" + GYResponse.UNAVAILABLE + "\",\"errorMsg\":\"one-click sign-in is not available\"}");
        mainHandler.post(() -> callBack.onFailed(response));
    }
}
