/*
 * A minimal 265 dp dialog built from the plain_dialog layout, which the back key can cancel and
 * which adds no other behaviour.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class PlainDialog extends BaseDialog{

    public PlainDialog(Context context) {
        super(context);
        setCancelable(true);
        setWidth(UiUtils.dpToPx(265.0F));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.plain_dialog;
    }
}
