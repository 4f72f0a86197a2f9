/*
 * A dialog that shows only a title and can be created only through its static factories, since the
 * constructor is private. Each factory builds the dialog, sets its title from a string or a
 * resource id, applies the cancelable flag and shows it before returning. Callers therefore
 * receive a dialog that is already visible and can dismiss it later.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.g.elogin.R;

public final class SimpleDialog extends BaseDialog {
    private SimpleDialog(Context context) {
        super(context);
    }
    public static SimpleDialog createWithText(Context context, String text, boolean cancelable) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(text);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
    public static SimpleDialog createWithRes(Context context, int resid, boolean cancelable) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleId(resid);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
    public static SimpleDialog createWithCancelListener(Context context, int resid, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitleId(resid);
        dialog.setCancelable(cancelable);
        // The listener is registered before show, so it is in place as soon as the dialog becomes
        // visible.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_simple_dialog;
    }
}
