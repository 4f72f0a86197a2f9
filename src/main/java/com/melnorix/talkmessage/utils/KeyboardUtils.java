/*
 * Estimates whether the soft keyboard is open, and shows or hides it for a field.
 * isKeyboardShowing calls getKeyboardHeight, which compares the window's visible frame with the
 * real screen height from getScreenHeight and subtracts getNavigationBarHeight. The height helpers
 * cast their Context to Activity, so callers must pass an Activity.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 描述：软键盘工具类
 */
public class KeyboardUtils {

    /**
     * 获取软件盘的高度
     *
     * @return 软件盘的高度
     */
    private static int getKeyboardHeight(Context activity) {
        if (activity == null) {
            return 0;
        }
        Rect r = new Rect();
        ((Activity)activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getScreenHeight(activity);
        int heightDifference = screenHeight - r.bottom;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            // On SDK level 20 and above, subtract the navigation bar height
            heightDifference -= getNavigationBarHeight(activity);
        }
        // A gap under a fifth of the screen height counts as no keyboard. For example, with a 2000
        // px screen, a frame bottom of 1100 and a 100 px bar, the gap is 800, above the 400 px
        // cutoff, so 800 is returned; a gap of 150 would become 0.
        if (heightDifference < screenHeight * 0.20) {
            heightDifference = 0;
        }
        return heightDifference;
    }

    private static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, from API 17, includes the system decoration areas; older devices fall
        // back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * Returns the real display height minus the height from getMetrics, or 0 when the real height
     * is not larger. It is called only on API 20 and above.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int usableHeight = dm.heightPixels;
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Unlike the EditText variant, a null context is not replaced, so context must be non-null
     * whenever view is.
     */
    public static void hideKeyboardForView(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForEditText(Context context, EditText et) {
        if (et == null) {
            return;
        }
        // Falls back to the field's own context when the caller passes null.
        if (context == null) {
            context = et.getContext();
        }

        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


    public static void showKeyboard(Context context, final EditText et) {
        if (et == null) {
            return;
        }
        if (context == null) {
            context = et.getContext();
        }

        if (context == null) {
            return;
        }
        // The field takes focus first, and showSoftInput is posted so it runs after work already
        // queued on the view's thread.
        et.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        et.post(() -> imm.showSoftInput(et, 0));
    }

    public static boolean isKeyboardShowing(Context context) {
        if (context == null) {
            return false;
        }
        return getKeyboardHeight(context) > 0;
    }
}
