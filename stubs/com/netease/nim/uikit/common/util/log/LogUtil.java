// Stand-in for the NetEase NIM UI kit (not available from a registry): the kit's UI log.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    public static void ui(String msg) {
        Log.i("ui", msg);
    }
}
