// Stand-in for the NetEase NIM UI kit (not available from a registry): the kit's tagged log.
package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

public class AbsNimLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
