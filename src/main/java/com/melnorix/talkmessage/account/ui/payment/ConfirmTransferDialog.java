/*
 * Password dialog for confirming a payment. showTransferAmount hides the avatar, shows the
 * ￥-prefixed amount and sets the payment title and hint texts.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.CommonFunc;

public class ConfirmTransferDialog extends BasePasswordDialog {

    public ConfirmTransferDialog(Context context) {
        super(context);
    }

    /**
     * 显示转账金额
     */
    public void showTransferAmount(double amount) {
        // Unlike TransferDialog, no recipient is looked up here, so the avatar is hidden.
        avatarView.setVisibility(View.GONE);
        amountView.setText("￥" + CommonFunc.formatTwoDecimals(amount));
        titleView.setText(R.string.payment);
        hintView.setText(R.string.payment_hint);
    }
}
