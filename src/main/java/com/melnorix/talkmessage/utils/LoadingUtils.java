/*
 * Keeps at most one loading dialog in a static field. Every show method dismisses the previous
 * dialog before creating a new one.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.widget.dialog.SimpleDialog;

public final class LoadingUtils {
    /**
     * Set back to null on dismiss, so calling dismiss a second time does nothing.
     */
    private static SimpleDialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same as showLoadingCancelable(context, true): it passes the same resource and true in the
     * slot where that method passes cancelAble.
     */
    public static void showLoading(Context context) {
        dismiss();
        dialog = SimpleDialog.createWithRes(context, R.string.loading_tip, true);
    }

    public static void showLoadingWithCancel(Context context, int tipsId, final DialogInterface.OnCancelListener
            cancelListener) {
        dismiss();
        dialog = SimpleDialog.createWithCancelListener(context, tipsId, true, cancelListener);
    }

    public static void showLoadingText(Context context, String text, boolean cancelAble) {
        dismiss();
        dialog = SimpleDialog.createWithText(context, text, cancelAble);
    }

    public static void showLoadingCancelable(Context context, boolean cancelAble) {
        dismiss();
        dialog = SimpleDialog.createWithRes(context, R.string.loading_tip, cancelAble);
    }
}
