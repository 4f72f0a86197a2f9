// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the shared main-thread handler.
package com.netease.nim.avchatkit.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Handlers {
    private static Handler shared;

    public static synchronized Handler sharedHandler(Context context) {
        if (shared == null) {
            shared = new Handler(Looper.getMainLooper());
        }
        return shared;
    }
}
