/*
 * Reuses the password dialog layout to show an amount: showBalance hides the avatar, sets the
 * ￥-prefixed two-decimal value and replaces the hint with the redpacket string.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.CommonFunc;

public class PaymentSuccessDialog extends BasePasswordDialog {
    public PaymentSuccessDialog(Context context) {
        super(context);
    }

    public void showBalance(double balance) {
        avatarView.setVisibility(View.GONE);
        amountView.setText("￥" + CommonFunc.formatTwoDecimals(balance));
        hintView.setText(R.string.redpacket);
    }
}
