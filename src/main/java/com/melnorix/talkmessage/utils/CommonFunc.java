/*
 * Gathers unrelated static Android helpers: string and path formatting, status-bar and window
 * styling, device and process queries, notifications, broadcasts and screen wake-up. unlockScreen,
 * restoreKeyguard and releaseWakeLock share the static keyguardLock and wakeLock, which are
 * created lazily and reused across calls. The screen size getters cache their first nonzero
 * reading. The path helpers build on each other: addFileScheme falls back to joinPath, and the
 * origin-suffix pair wraps appendSuffix and removeSuffix. The window-feature calls must happen
 * before the activity sets its content view.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.log.AsyncLog;
import app.chat.type.ChatType;

import app.cache.MainThread;
import app.cache.ConnectivityUtils;
import app.state.SettingsStore;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class CommonFunc {
    /**
     * Created on first use by unlockScreen or restoreKeyguard and kept in this static field, so
     * re-enable and disable act on the same lock.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static final String MODEL = Build.MODEL;
    private static final String PRODUCT_RESOURCE_NAME = Build.PRODUCT;
    /**
     * Zero means not yet measured. getScreenHeight and getScreenWidth fill these on first call and
     * do not refresh them, so a later rotation is not reflected.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Created once by unlockScreen and reused. releaseWakeLock sets it back to null after
     * releasing, so the next unlockScreen creates a fresh one.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Runs the getprop shell command and reads only the first output line. A null or empty line,
     * or an IOException, yields "unknown".
     */
    public static String getMiuiVersionName() {
        String versionName = "unknown";
        BufferedReader bufferedReader = null;
        try {
            Process exec = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            versionName = bufferedReader.readLine();
            bufferedReader.close();
            return StringUtils.isEmpty(versionName) ? "unknown" : versionName;
        } catch (IOException e) {
            return "unknown";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                }
            }
        }
    }

    /**
     * Null or empty input is replaced with a string resource looked up through the application
     * context.
     */
    public static String defaultIfEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return ContextUtils.getAppContext().getString(2131820894);
        }
        return str;
    }

    /**
     * A path is built only when the external storage state is "mounted"; for str "2" the result is
     * StoragePaths.storageRoot + "_2.apk". Otherwise a toast is shown and the empty string is
     * returned, so callers must check for "".
     */
    public static String getApkFilePath(Context context, String str) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return StoragePaths.storageRoot + "_" + str + ".apk";
        }
        ToastUtils.showToastText(context, context.getString(2131822708));
        return "";
    }

    /**
     * A package with no versionName, or one the package manager cannot find, yields the empty
     * string.
     */
    public static String getVersionName(Context context) {
        String packageName = context.getPackageName();
        String str = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName != null ? packageInfo.versionName : str;
        } catch (PackageManager.NameNotFoundException e) {
            AsyncLog.info("CommonFunc.getVersionName error");
            return "";
        }
    }

    /**
     * True only if a running process has exactly this name and reports IMPORTANCE_FOREGROUND. A
     * null process list counts as not in the foreground.
     */
    public static boolean isProcessInForeground(Context context, String str) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.processName.equals(str) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldNotify(ChatType chatType) {
        // On Wi-Fi this is always true. Otherwise PRIVATE_CHAT uses the private-chat auto-load
        // sound setting (stored as isVisible), and every other chat type the group one (stored as
        // isVibrateEnabled), as the settings parser fills them.
        return ConnectivityUtils.isWifi() || (chatType == ChatType.PRIVATE_CHAT ? SettingsStore.getInstance().getSettings().isVisible() : SettingsStore.getInstance().getSettings().isVibrateEnabled());
    }

    public static boolean isLocalFile(String str) {
        boolean z = false;
        if (!(str == null || str.isEmpty())) {
            str = str.toLowerCase();
            if (str.startsWith("file://") || str.startsWith("/storage/") || str.contains("sdcard/")) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Reports only whether any network is connected.
     */
    public static boolean isFlagEnabled() {
        return ConnectivityUtils.isNetworkConnected();
    }

    public static boolean isHttpUrl(String str) {
        boolean z = false;
        if (!(str == null || str.isEmpty())) {
            str = str.toLowerCase();
            if (str.startsWith("http://") || str.startsWith("https://")) {
                z = true;
            }
        }
        return z;
    }

    // Returns true when the hidden telephony service reports the phone as not idle.
    public static boolean isPhoneIdle(Context context) {
        // Each reflection exception caught below maps to false. getDeclaredMethod searches only
        // the exact runtime class, not its superclasses, and setAccessible allows calling
        // non-public methods.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        try {
            Method declaredMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(telephonyManager);
            Method declaredMethod2 = Class.forName(invoke.getClass().getName()).getDeclaredMethod("isIdle");
            declaredMethod2.setAccessible(true);
            return !((Boolean) declaredMethod2.invoke(invoke)).booleanValue();
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e2) {
            return false;
        } catch (IllegalArgumentException e3) {
            return false;
        } catch (IllegalAccessException e4) {
            return false;
        } catch (InvocationTargetException e5) {
            return false;
        }
    }

    public static boolean isFileUrl(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        return str.toLowerCase().startsWith("file://");
    }

    /**
     * Does nothing unless the lock exists and is held. Clearing the field afterwards lets
     * unlockScreen build a new lock next time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * unlockScreen calls this just before disableKeyguard, so the shared lock is re-enabled first.
     * The fixed tag "Northwind" is used when no package name is found.
     */
    private static void restoreKeyguard(Context context) {
        String packageName = SystemUtils.getPackageName(context);
        if (packageName == null) {
            packageName = "Northwind";
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock(packageName);
        }
        keyguardLock.reenableKeyguard();
    }

    /**
     * Sends an ordered MEDIA_BUTTON broadcast with a key-down event, then one with the matching
     * key-up (actions 0 and 1) for the same key code, so receivers see a full press. Nothing is
     * sent while no music is active.
     */
    public static void pauseMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager.isMusicActive()) {
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
            intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(0, 127));
            context.sendOrderedBroadcast(intent, null);
            Intent intent2 = new Intent("android.intent.action.MEDIA_BUTTON");
            intent2.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 127));
            context.sendOrderedBroadcast(intent2, null);
        }
    }

    /**
     * Opens the platform SMS composer with the recipient and body prefilled. Any failure to start
     * the activity shows a toast and returns false.
     */
    public static boolean sendSms(Context context, String address, String body) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("address", address);
        intent.putExtra("sms_body", body);
        intent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showToastText(context, "please check if not support to send sms");
            return false;
        }
    }

    /**
     * Broadcasts the total message count and its visibility flag under the widget update action;
     * receivers must read these same extra keys.
     */
    public static void sendWidgetUpdate(Context context, long j, boolean z) {
        Intent intent = new Intent();
        intent.putExtra("LIAOBEI_DEFINITION_TOTAL_MESSAGE_COUNT", j);
        intent.putExtra("IS_MESSAGECOUNT_VISIABLE", z);
        intent.setAction("com.melnorix.talkmessage.widget.miniwidget_update");
        context.sendBroadcast(intent);
    }

    /**
     * requestWindowFeature must be called before the activity sets its content, otherwise Android
     * throws; here that exception is only logged. On Lollipop and later the layout extends under
     * both system bars and the navigation bar is drawn transparent.
     */
    public static void setStatusBarTransparent(Activity activity) {
        try {
            Window window = activity.getWindow();
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
    }

    /**
     * Has the same precondition as setStatusBarTransparent, but an exception here propagates to
     * the caller.
     */
    public static void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * On Lollipop and later the bar color is a color resource chosen by activity type: one for
     * ShanLiaoActivity and another for all other activities.
     */
    public static void setDefaultStatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (activity instanceof ShanLiaoActivity) {
                    window.setStatusBarColor(activity.getResources().getColor(2131100344));
                } else {
                    window.setStatusBarColor(activity.getResources().getColor(2131100239));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KitKat has no status-bar color call, so the bar is made translucent and a
                // colored view of status-bar height is appended to the content root. The first
                // child fits system windows, which pads it below the bar. Each call appends
                // another view.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                View childAt = viewGroup.getChildAt(0);
                if (childAt != null) {
                    childAt.setFitsSystemWindows(true);
                }
                View view = new View(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
                view.setBackgroundColor(ContextCompat.getColor(activity, 2131100239));
                viewGroup.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i is a color resource ID passed to ContextCompat.getColor, not a color value. The version
     * branches match setDefaultStatusBarTint.
     */
    public static void setStatusBarTintColor(Activity activity, int i) {
        Window window = activity.getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(activity, i));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                View childAt = viewGroup.getChildAt(0);
                if (childAt != null) {
                    childAt.setFitsSystemWindows(true);
                }
                View view = new View(activity);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
                view.setBackgroundColor(ContextCompat.getColor(activity, i));
                viewGroup.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 160 is the Unicode no-break space, which String.trim does not remove.
     */
    private static boolean isWhitespaceChar(char c) {
        if (c == '\n' || c == ' ' || c == 160) {
            return true;
        }
        return false;
    }

    // Trims the string and then strips remaining line breaks, spaces and no-break spaces from both ends.
    public static String trimWhitespace(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();
        if (str.isEmpty()) {
            return str;
        }
        boolean changed = false;
        int i = 0;
        int length = str.length() - 1;
        while (i < length) {
            int start = i;
            int end = length;
            char charAt = str.charAt(i);
            char charAt2 = str.charAt(length);
            if (isWhitespaceChar(charAt)) {
                i++;
                changed = true;
            }
            if (isWhitespaceChar(charAt2)) {
                length--;
                changed = true;
            }
            // Stops when neither end moved in this pass; without it the loop would never end on
            // non-whitespace ends.
            if (i == start && length == end) {
                break;
            }
        }
        return !changed ? str : str.substring(i, length + 1);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void unlockScreen(final Context context) {
        String packageName = SystemUtils.getPackageName(context);
        if (packageName == null) {
            packageName = "Northwind";
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock(packageName);
        }
        // The keyguard is dismissed only in restricted input mode. On JellyBean and later it must
        // also report isKeyguardLocked, while earlier versions run the task directly.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            Runnable disableKeyguardTask = new Runnable() {
                @Override
                public void run() {
                    CommonFunc.restoreKeyguard(context);
                    CommonFunc.keyguardLock.disableKeyguard();
                }
            };
            if (SystemUtils.isJellyBeanOrLater()) {
                if (keyguardManager.isKeyguardLocked()) {
                    disableKeyguardTask.run();
                }
            } else {
                disableKeyguardTask.run();
            }
        }
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, packageName);
        }
        // If the lock is already held, nothing is acquired or scheduled, so the pending release
        // still ends it. A new hold is released on the main thread 30000 ms (30 s) later.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
            MainThread.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonFunc.releaseWakeLock();
                }
            }, 30000L);
        }
    }

    public static String joinPath(String path, String base) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        if (path.indexOf("://") > 0) {
            return path;
        }
        Character baseLast = Character.valueOf(base.charAt(base.length() - 1));
        Character pathFirst = Character.valueOf(path.charAt(0));
        if ('/' == baseLast.charValue() && '/' == pathFirst.charValue()) {
            path = String.format("%s%s", new Object[]{base, path.substring(1)});
        } else if ('/' == baseLast.charValue() || '/' == pathFirst.charValue()) {
            path = base.concat(path);
        } else {
            path = String.format("%s/%s", new Object[]{base, path});
        }
        return path;
    }

    /**
     * Deletes the APK file mapped from the saved DOWNLOAD_APK_URL preference, then the whole
     * StoragePaths.storageRoot directory. Any exception is logged under the tag "focus" and
     * swallowed.
     */
    public static void deleteDownloadedApk() {
        try {
            File apkFile = FileUtils.getLocalFile(AppPreferences.getCustomString("DOWNLOAD_APK_URL"));
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
            FileUtils2.deleteDirectory(StoragePaths.storageRoot);
        } catch (Exception e) {
            Log.i("focus", "delete" + e.getMessage());
        }
    }

    /**
     * Negative ids are rejected. Ids below 100 always pass, and larger ones pass only when equal
     * to SettingsStore's user id, so 42 passes and 500 passes only for user 500.
     */
    public static boolean isValidUserId(long j) {
        return j >= 0 && (SettingsStore.getInstance().getUserId() == j || j < 100);
    }

    /**
     * When a dot appears after the first character and more than two digits follow it, the third
     * digit after the dot is removed. For example, "1.234" has indexOf 1 and 3 digits after the
     * dot, so delete(4, 5) leaves "1.23". One character is removed per call.
     */
    public static void limitDecimalPlaces(Editable editable) {
        String text = editable.toString();
        int indexOf = text.indexOf(".");
        if (indexOf <= 0) {
            if (text.length() <= 5) {
                return;
            }
        } else if (text.length() - indexOf - 1 > 2) {
            editable.delete(indexOf + 3, indexOf + 4);
        }
    }

    /**
     * Clears the files directly inside the app's databases and shared_prefs directories and the
     * cache directory; the directories themselves remain.
     */
    public static void clearAppData(Context context) {
        File[] fileArr = new File[3];
        fileArr[0] = new File("/data/data/" + context.getPackageName() + "/databases");
        fileArr[1] = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        fileArr[2] = new File(CacheManager.getInstance().getCachePath());
        for (File dir : fileArr) {
            deleteFilesIn(dir);
        }
    }

    public static String addFileScheme(String path) {
        String result;
        if (path == null || path.isEmpty()) {
            result = path;
        } else if (path.toLowerCase().startsWith("file://")) {
            return path;
        } else {
            result = path.startsWith("/") ? "file://" + path : joinPath(path, "file://");
        }
        return result;
    }

    public static String removeFileScheme(String str) {
        if (str != null && !str.isEmpty()) {
            if (str.toLowerCase().startsWith("file://")) {
                return "/" + str.substring("file://".length());
            }
        }
        return str;
    }

    /**
     * Only direct children are deleted. File.delete fails on a non-empty subdirectory, so such
     * entries remain.
     */
    private static void deleteFilesIn(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (File delete : file.listFiles()) {
                delete.delete();
            }
        }
    }

    /**
     * A null context is ignored; otherwise the notification with id i is cancelled.
     */
    public static void cancelNotification(Context context, int i) {
        if (context == null) {
            return;
        }
        ((NotificationManager) context.getSystemService("notification")).cancel(i);
    }

    /**
     * Uses the default locale, so 3.14159 gives "3.14", or uses a comma as the separator in some
     * locales. The class-level SuppressLint covers this.
     */
    public static String formatTwoDecimals(double d) {
        return String.format("%.2f", new Object[]{Double.valueOf(d)});
    }

    /**
     * In strings longer than seven characters, each run of 11 digits has its middle four masked,
     * so "12345678901" becomes "123****8901". Shorter strings are returned unchanged.
     */
    public static String maskPhoneNumber(String str) {
        if (str.length() > 7) {
            str = str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return str;
    }

    /**
     * Spaces are removed first. Results of 1 to 7 characters are returned without dashes, and 8 or
     * more are split 3-4-rest, so "123 4567 8901" becomes "123-4567-8901". Null or empty input
     * gives "".
     */
    public static String formatPhoneNumber(String phone) {
        String formatted = "";
        if (!StringUtils.isEmpty(phone)) {
            formatted = phone.replace(" ", "");
            if (formatted.length() <= 0 || formatted.length() >= 8) {
                if (formatted.length() >= 8) {
                    formatted = formatted.substring(0, 3) + "-" + formatted.substring(3, 7) + "-" + formatted.substring(7, formatted.length());
                }
            } else {
                return formatted;
            }
        }
        return formatted;
    }

    /**
     * Picks the unit by threshold and prints one decimal using base 1024. For example, 0 gives
     * "0B", 50 gives "50.0B", 2048 gives "2.0K" and 5242880 gives "5.0M"; anything from 107374183
     * up is shown in G.
     */
    public static String formatFileSize(long j) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (j == 0) {
            return "0B";
        }
        if (j < 103) {
            return decimalFormat.format((double) j) + "B";
        } else if (j < 104858) {
            return decimalFormat.format(((double) j) / 1024.0d) + "K";
        } else if (j < 107374183) {
            return decimalFormat.format(((double) j) / 1048576.0d) + "M";
        } else {
            return decimalFormat.format(((double) j) / 1.073741824E9d) + "G";
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * getDimension returns a float that is truncated, so 10.7 px becomes 10.
     */
    public static int getDimensionPixelSize(Context context, int i) {
        return (int) context.getResources().getDimension(i);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Splits whole seconds into seconds, minutes, hours, 24-hour days, 30-day months and 12-month
     * years. Each part is followed by its own string resource label and skipped when zero. For
     * example, 3725000 ms is 3725 s: 5 seconds remain, then 62 minutes leave 2, then 1 hour. The
     * text is therefore 1 with the hour-step label, 2 with the minute-step label, then 5 with the
     * seconds label. Anything under one second gives "".
     */
    public static String formatDuration(long millis) {
        long total = millis / 1000;
        String text = "";
        if (total <= 0) {
            return text;
        }
        long seconds = total % 60;
        if (seconds != 0) {
            text = seconds + ContextUtils.getAppContext().getString(2131822726);
        }
        total /= 60;
        long part = total % 60;
        if (part != 0) {
            text = part + ContextUtils.getAppContext().getString(2131822007) + text;
        }
        total /= 60;
        part = total % 24;
        if (part != 0) {
            text = part + ContextUtils.getAppContext().getString(2131821763) + text;
        }
        total /= 24;
        part = total % 30;
        if (part != 0) {
            text = part + ContextUtils.getAppContext().getString(2131821327) + text;
        }
        total /= 30;
        part = total % 12;
        if (part != 0) {
            text = part + ContextUtils.getAppContext().getString(2131822030) + text;
        }
        total /= 12;
        if (total == 0) {
            return text;
        }
        return total + ContextUtils.getAppContext().getString(2131823415) + text;
    }

    /**
     * Integer-divides into thirds the screen height minus the status bar and two 48 dp heights. If
     * these come to 1920, 60 and 144 px each, the spacing is (1920 - 60 - 288) / 3 = 524.
     */
    public static int getGridSpacing() {
        return ((getScreenHeight() - StatusBarUtils.getStatusBarHeight()) - (UiUtils.dpToPx(48.0f) * 2)) / 3;
    }

    public static String addOriginSuffix(String str) {
        return appendSuffix(str, "-origin");
    }

    /**
     * Inserts the suffix before the last dot of the file name, so "a/b.jpg" becomes
     * "a/b-origin.jpg". For "a.d/b" or a dotless name the suffix is just appended. Empty input
     * returns null.
     */
    private static String appendSuffix(String path, String suffix) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        int dotIndex = path.lastIndexOf(".");
        int slashIndex = path.lastIndexOf("/");
        if (dotIndex < 0 || (slashIndex > 0 && slashIndex > dotIndex)) {
            return path + suffix;
        }
        return path.substring(0, dotIndex) + suffix + path.substring(dotIndex);
    }

    /**
     * Reverses appendSuffix only when the suffix occurs before the last dot, so "a/b-origin.jpg"
     * gives "a/b.jpg". Without a dot after the last slash the path comes back unchanged, and empty
     * input returns null.
     */
    private static String removeSuffix(String path, String suffix) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        int dotIndex = path.lastIndexOf(".");
        int slashIndex = path.lastIndexOf("/");
        if ((dotIndex < 0 || (slashIndex > 0 && slashIndex > dotIndex)) && !path.endsWith(suffix)) {
            return path;
        }
        int suffixIndex = path.lastIndexOf(suffix, dotIndex - 1);
        if (suffixIndex < 0) {
            return path;
        }
        return path.substring(0, suffixIndex) + path.substring(dotIndex);
    }

    public static String removeOriginSuffix(String str) {
        return removeSuffix(str, "-origin");
    }

    /**
     * Measured once from the default display through the application context and cached in
     * screenHeight; a zero reading is retried on the next call.
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = ((WindowManager) ContextUtils.getAppContext().getSystemService("window")).getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Uses the same caching as getScreenHeight, applied to the width.
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = ((WindowManager) ContextUtils.getAppContext().getSystemService("window")).getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }
}
