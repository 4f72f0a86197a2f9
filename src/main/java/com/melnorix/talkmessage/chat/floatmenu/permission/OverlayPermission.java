/*
 * Checks and requests the permission to draw over other apps. hasOverlayPermission goes through
 * the legacy check. Below Android M on a ROM that matches any of four RomChecker markers, that
 * check asks RomChecker; otherwise it falls to the modern check. The modern check asks RomChecker
 * when the vendor check applies, else uses Settings.canDrawOverlays on M and above, and assumes
 * the permission is granted below M. A request opens a vendor security app if one is installed,
 * else the system settings screen for this package.
 */
package com.melnorix.talkmessage.chat.floatmenu.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanvevo.android.cache.ContextUtils;

public class OverlayPermission {

    public static void requestOverlayPermission(Context context) {
        Intent intent;
        // From M on, the two vendor security apps are tried in order, and the first that is
        // installed is launched and ends the method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getLaunchIntentForPackage returns null when the package has no launch intent, such
            // as when it is not installed, which moves on to the next option.
            if ((intent = getOppoSafeIntent()) != null) {
                // NEW_TASK lets the launch work when the given context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            if ((intent = getIqooSecureIntent()) != null) {
                // Only this vendor intent carries this app's package URI.
                intent.setData(Uri.parse("package:" + ContextUtils.getApplication().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // createAppSettingsIntent already sets NEW_TASK and the package URI, so only the
            // action differs between the M and pre-M branches.
            intent = createAppSettingsIntent().setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        } else {
            intent = createAppSettingsIntent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        context.startActivity(intent);
    }

    private static boolean hasOverlayPermissionLegacy(Context context) {
        boolean result;
        // For example, SDK 22 on a ROM with a legacy float manager uses RomChecker's check, while
        // SDK 23 or higher always takes the modern path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (RomChecker.getInstance().hasVendorFloatSettings() || RomChecker.getInstance().usesVendorPermissionCheck() || RomChecker.getInstance().hasLegacyFloatManager() || RomChecker.getInstance().hasSystemFloatSwitch())) {
            result = RomChecker.getInstance().checkOverlayPermission(context);
        } else {
            result = hasOverlayPermissionModern(context);
        }
        return result;
    }

    private static boolean hasOverlayPermissionModern(Context context) {
        // Starts true, so below M with no vendor check the permission counts as granted.
        boolean result = true;
        if (RomChecker.getInstance().usesVendorPermissionCheck()) {
            result = RomChecker.getInstance().checkOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    private static Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + ContextUtils.getApplication().getPackageName()));
        return intent;
    }

    private static Intent getOppoSafeIntent() {
        return ContextUtils.getAppContext().getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
    }

    private static Intent getIqooSecureIntent() {
        return ContextUtils.getAppContext().getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
    }

    /**
     * Public entry point; it only delegates to the legacy check, which picks the path from the SDK
     * level and ROM.
     */
    public static boolean hasOverlayPermission(Context context) {
        return hasOverlayPermissionLegacy(context);
    }
}
