/*
 * Builds LinearLayout params from a width and height given in dp, plus a gravity.
 */
package com.melnorix.talkmessage.utils;

import android.widget.LinearLayout;

public class LayoutParamsUtils {

    public static LinearLayout.LayoutParams createLayoutParams(int width, int height, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) survive.
     * Positive values are converted to pixels and rounded up.
     */
    private static int dpToPx(float value) {
        return (int) ((value < 0) ? value : UiUtils.dpToPxCeil(value));
    }
}
