/*
 * A cancellable 265 dp ContentDialog with its own layout and theme; its only addition is colouring
 * the confirm button with the warning_color resource through ContextCompat.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class WarningDialog extends ContentDialog {

    public WarningDialog(Context context) {
        super(context);
        setCancelable(true);
        setWidth(UiUtils.dpToPx(265.0F));
        TextView confirmButton = getConfirmButton();
        // ContextCompat.getColor resolves the colour against the context's theme on newer platform
        // versions and reads the plain resource on older ones.
        int color = ContextCompat.getColor(context, R.color.warning_color);
        confirmButton.setTextColor(color);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_warning_dialog;
    }

    @Override
    protected int getThemeResId() {
        return R.style.MelnoRixDialogTheme;
    }

}
