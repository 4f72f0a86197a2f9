package com.melnorix.talkmessage.chat.floatmenu.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, for the overlay (float window) permission: MIUI, Meizu
 * and 360 keep their own float-window switch, older EMUI its float manager; on those the
 * permission is read from the app-ops table instead of Settings.canDrawOverlays.
 */
public class RomChecker {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private static class InstanceHolder {
        private static final RomChecker INSTANCE = new RomChecker();
    }

    public static RomChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static boolean manufacturerIs(String... names) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (m.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** MIUI's own float-window setting. */
    public boolean hasVendorFloatSettings() {
        return manufacturerIs("xiaomi");
    }

    /** Meizu's Flyme checks the permission itself, on every SDK level. */
    public boolean usesVendorPermissionCheck() {
        return manufacturerIs("meizu");
    }

    /** EMUI before M has a float manager of its own. */
    public boolean hasLegacyFloatManager() {
        return manufacturerIs("huawei");
    }

    /** 360 ROMs have a system float switch. */
    public boolean hasSystemFloatSwitch() {
        return manufacturerIs("qiku", "360");
    }

    /** Reads the overlay op for this app; true where the table cannot be read. */
    public boolean checkOverlayPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
