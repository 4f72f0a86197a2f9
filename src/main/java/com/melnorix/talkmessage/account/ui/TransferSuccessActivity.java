/*
 * Shows the amount of a finished transfer and closes when the confirm view is clicked. The amount
 * comes from the ACCOUNT_AMOUNT double extra and is formatted to two decimals.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;

/**
 * 转账成功
 */
public class TransferSuccessActivity extends ShanLiaoActivityWithBack {

    private TextView confirmButton;
    private TextView amountText;

    private void showAmount(){
        // A missing extra defaults to 0, so the screen then shows a zero amount in the same
        // format.
        double amount = getIntent().getDoubleExtra("ACCOUNT_AMOUNT",0d);
        amountText.setText(CommonFunc.formatTwoDecimals(amount));
    }

    private void bindListeners(){
        confirmButton.setOnClickListener(v -> finish() );
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.transfer_success);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_success_activity);
        confirmButton = (TextView)this.findViewById(R.id.review_ok);
        amountText = (TextView)this.findViewById(R.id.auth_confirm_amounts);
        // The views must be looked up before showAmount and bindListeners, which both dereference
        // them.
        showAmount();
        bindListeners();
    }
}
