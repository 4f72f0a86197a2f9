// Stand-in for the openinstall SDK (not available from a registry): the SDK's entry class, under
// its own name (isMainProcess, init, getWakeUp).
// There is no openinstall service, so no wake-up data ever reaches the listener.
package com.fm.openinstall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class OpenInstall {
    public static boolean isMainProcess(Context context) {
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

    public static void init(Context context) {
    }

    public static void getWakeUp(Intent intent, com.fm.openinstall.listener.AppWakeUpAdapter listener) {
    }
}
