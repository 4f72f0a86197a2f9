package com.lanvevo.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Device and preference helpers for this package: named preference files read and written with
 * commit, the app's version name, the device model, the screen size and a long toast.
 */
public class DisplayUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is not set.
     */
    public static String getPreferenceString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static boolean putPreferenceString(Context context, String file, String key, String value) {
        return prefs(context, file).edit().putString(key, value).commit();
    }

    public static boolean getPreferenceBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static boolean putPreferenceBoolean(Context context, String file, String key, boolean value) {
        return prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean removePreference(Context context, String file, String key) {
        return prefs(context, file).edit().remove(key).commit();
    }

    /**
     * Empty when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
