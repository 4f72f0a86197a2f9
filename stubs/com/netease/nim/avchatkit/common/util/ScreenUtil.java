// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): screen size in pixels.
package com.netease.nim.avchatkit.common.util;

import android.content.res.Resources;

public class ScreenUtil {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
