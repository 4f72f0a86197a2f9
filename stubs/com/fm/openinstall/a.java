// Stand-in for the openinstall SDK (not available from a registry), under the shipped names the
// app calls: a is the SDK's entry class (e = is-main-process check, c = init, b = get wake-up).
// There is no openinstall service, so no wake-up data ever reaches the listener.
package com.fm.openinstall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class a {
    public static boolean e(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static void c(Context context) {
    }

    public static void b(Intent intent, com.fm.openinstall.listener.AppWakeUpAdapter listener) {
    }
}
