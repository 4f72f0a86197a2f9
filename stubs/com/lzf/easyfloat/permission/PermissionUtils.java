// Stand-in for EasyFloat (com.lzf.easyfloat, not available from a registry): the overlay permission check.
// The request does not open system settings here; it answers with the permission as it stands.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public class PermissionUtils {
    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult result) {
        result.permissionResult(checkPermission(activity));
    }
}
