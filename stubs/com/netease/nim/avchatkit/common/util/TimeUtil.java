// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): time helpers. isMsgNotification
// is the kit's quiet-time check for message alerts; the kit's own quiet-time settings are not
// here, so it never reports quiet time.
package com.netease.nim.avchatkit.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getNowTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static boolean isMsgNotification() {
        return false;
    }
}
