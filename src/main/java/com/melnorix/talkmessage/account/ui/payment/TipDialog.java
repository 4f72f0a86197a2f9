/*
 * Simple message dialog on the dialog_payment_tip layout. The confirm action dismisses it,
 * setTipText fills its d_title view, and its OK button is tinted with the skin accent color.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

public class TipDialog extends BaseDialog {

    private TextView titleView;

    public TipDialog(Context context) {
        super(context);
        // Any confirm tap just closes the dialog; no result is reported to the caller.
        setConfirmListener(v -> dismiss());
        Button okButton = (Button) rootView.findViewById(R.id.ok_btn);
        titleView = (TextView) rootView.findViewById(R.id.d_title);
        // The OK button text takes the current skin's accent color, read once when the dialog is
        // built.
        okButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
    }

    /**
     * Writes into the d_title view. That view is found once in the constructor, so this can be
     * called any time after construction.
     */
    public void setTipText(String title) {
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_tip;
    }
}
