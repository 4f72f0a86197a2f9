/*
 * Read-only detail of one transfer, filled from intent extras in init after the layout is set. The
 * amount is shown with two decimals and the time through the date_format4 pattern. ACCOUNT_IS_PAY
 * picks the direction text and defaults to outgoing.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.TimeUtils;

public class TransferMoneyDetailActivity extends ShanLiaoActivityWithBack {
    private boolean isPay;

    private void init() {
        // Missing extras fall back to outgoing, amount 0 and time 0.
        isPay = getIntent().getBooleanExtra("ACCOUNT_IS_PAY", true);
        double amount = getIntent().getDoubleExtra("ACCOUNT_AMOUNT", 0);
        long transferTime = getIntent().getLongExtra("ACCOUNT_TRANSFER_TIME", 0);
        String tradeNumber = getIntent().getStringExtra("ACCOUNT_TRANSFER_TRADE_NUMBER");
        String name = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        String message = getIntent().getStringExtra("ACCOUNT_TRANSFER_INTRO");

        TextView moneyText = findViewById(R.id.transfer_amount);
        TextView timeText = findViewById(R.id.bank_card_name);
        TextView inOutText = findViewById(R.id.user_name_text);
        TextView tradeNumberText = findViewById(R.id.trade_number);
        TextView remarkText = findViewById(R.id.remark_text);
        RelativeLayout tradeNumberLayout = findViewById(R.id.trade_number_layout);

        moneyText.setText(CommonFunc.formatTwoDecimals(amount));
        timeText.setText(TimeUtils.formatMillis(getString(R.string.date_format4), transferTime));
        // Without a trade number its whole row is hidden.
        if (StringUtils.isEmpty(tradeNumber)) {
            tradeNumberLayout.setVisibility(View.GONE);
        } else {
            tradeNumberText.setText(tradeNumber);
        }

        // An empty remark is replaced by the transfer_money label.
        if (StringUtils.isEmpty(message)) {
            remarkText.setText(R.string.transfer_money);
        } else {
            remarkText.setText(message);
        }

        // A missing name falls back to "Ta" so the direction text has a value to format.
        if (StringUtils.isEmpty(name)) {
            name = "Ta";
        }

        // isPay picks the outgoing or incoming phrase, each formatted with the name.
        if (isPay) {
            inOutText.setText(String.format(getString(R.string.transfer_to_who), name));
        } else {
            inOutText.setText(String.format(getString(R.string.receive_transfer_from), name));
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.transfer_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money_detail_group);
        init();
    }
}
