/*
 * Android device and app helpers: text fitting, device and version strings, screen size, keyboard
 * and haptics, network state, SharedPreferences access and toasts. Screen width, screen height and
 * the version name are read once and kept in static fields, so the first successful call decides
 * the values later calls return. Most methods that take a Context return null, false or a default
 * when it is null. isTablet, the toasts and the screen size getters do not check for a null
 * Context.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.util.collect.StringUtils;

public class SystemUtils {
	/**
	 * Cached pixel sizes, where -1 means not read yet; any value of zero or less is read again on
	 * the next call.
	 */
	private static int screenWidth = -1;
	private static int screenHeight = -1;
	/**
	 * Cached version name, which stays null until getAppVersionName succeeds.
	 */
	private static String versionName;

	// 计算合适的文字
	public static float fitTextSize(float oriTextSize, String text,
			int containerWidth, int containerHeight) {
		// Empty text is measured as "0", so the fit is based on a real glyph.
		if (text == null || text.length() == 0) {
			text = "0";
		}
		// Sizes of 5 or less are returned unchanged. The first pass grows the size from
		// oriTextSize in steps of 1, below 100, while the text fits within the container bounds
		// inclusive. The second pass walks down from there to the first size that fits strictly
		// inside. For example, starting at 12, if the text fits up to 20 and not at 21, the result
		// is 20 when 20 fits strictly, else 19 or lower.
		Float minTextSize = new Float(oriTextSize);
		if (minTextSize <= 5) {
			return minTextSize;
		}
		Float maxTextSize = new Float(minTextSize);
		float i = minTextSize;
		while (i < 100) {
			int tw = getTextBounds(i, text).width();
			int th = getTextBounds(i, text).height();
			if (tw <= containerWidth) {
				if (th <= containerHeight) {
					maxTextSize = new Float(i);
				} else {
					break;
				}
			} else {
				break;
			}
			i++;
		}
		i = maxTextSize;
		while (i >= 5) {
			int tw = getTextBounds(i, text).width();
			int th = getTextBounds(i, text).height();
			if (tw < containerWidth) {
				if (th < containerHeight) {
					return i;
				}
			}
			i--;
		}
		// Reached only when no size down to 5 fits strictly; it returns the largest size found by
		// the first pass.
		return maxTextSize;
	}

	public static String getDeviceModel() {
		// MANUFACTURER and MODEL are joined without a space.
		String model = Build.MANUFACTURER + Build.MODEL;

		if(StringUtils.isEmpty(model)) {
			model = "UnKnow";
		}

		return model;
	}

	public static String getAndroidVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getPackageName(Context context) {
		if (context == null) {
			return null;
		}
		String packageName = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// Looks the package up by its own name; a failed lookup leaves the result null.
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public static int getScreenHeight(Context context) {
		// Read once from the display metrics and cached, so a later rotation or a different
		// context does not change the value returned.
		if (screenHeight <= 0) {
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}

		return screenHeight;
	}

	public static int getScreenWidth(Context context) {
		if (screenWidth <= 0) {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		}

		return screenWidth;
	}

	/**
	 * Measures the text's pixel bounds at textSize with a fresh default Paint, so no typeface or
	 * other view styling is applied.
	 */
	public static Rect getTextBounds(float textSize, String text) {
		if (text == null) {
			text = "";
		} else {
			text = new String(text);
		}

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	public static String getAppVersionName(Context context) {

		if(!StringUtils.isEmpty(versionName)) {
			return versionName;
		}

		if (context == null) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if(StringUtils.isEmpty(versionName)) {
				versionName = "1.0.0.0";
			}
			return versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void hideKeyboard(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports itself active, using the
		// view's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * A short haptic tick on the view (the long-press one), as the preview pops up.
	 */
	public static void vibrate(View v) {
		v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
	}

	public static boolean isHoneycombOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isJellyBeanOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isMobileNetwork(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeInfo = connectService.getActiveNetworkInfo();

		// True only when the active network is of mobile type; having no active network gives
		// false.
		if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}

		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// True whenever there is an active network info object.
		boolean isConnected = info != null;

		return isConnected;

	}

	public static boolean isTablet(Context context) {
		// True for the large and xlarge screen buckets, which are compared through the size bits
		// of screenLayout.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager connectService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeInfo = connectService.getActiveNetworkInfo();

		if (activeInfo != null) {
			int type = activeInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else if (type == ConnectivityManager.TYPE_WIMAX) {
				return true;
			}
		}

		return false;
	}

	public static String getPreferenceString(Context context, String name, String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// name selects the preferences file. Returns null when the key is missing or the context
		// is null.
		return sp.getString(key, null);
	}

	public static boolean getPreferenceBoolean(Context context, String name, String key, boolean defalt) {
		if (context == null) {
			return defalt;
		}
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		return sp.getBoolean(key, defalt);
	}

	public static void removePreference(Context context, String name, String key) {
		if (context == null) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(key);
		// apply writes in the background, while the put methods below use commit, which writes
		// synchronously and reports success.
		editor.apply();


	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean putPreferenceString(Context context, String name, String key, String value) {
		if (context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		editor.putString(key, value);
		return editor.commit();
	}

	public static void putPreferenceBoolean(Context context, String name, String key, boolean value) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		editor.putBoolean(key, value);
		editor.commit();


	}
}
