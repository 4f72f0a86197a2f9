/*
 * Shows the outcome of a recharge: the amount with two decimals and, where the extras allow, the
 * channel or card used. ACCOUNT_PAY_CODE and ACCOUNT_PAY_VALUE come from RechargeQuotaActivity,
 * while ACCOUNT_CARD_NUM and ACCOUNT_CARD_NAME are optional. initViews must run before
 * getIntentData, because getIntentData writes into the views it finds.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;

public class RechargeSuccessActivity extends ShanLiaoActivityWithBack {

    private Button backButton;
    private TextView statusText;
    private TextView cardNumberText;
    private TextView amountText;
    private RelativeLayout cardInfoLayout;
    private ImageView iconImage;

    private void getIntentData() {
        final Intent intent = getIntent();
        final String payChannel = intent.getStringExtra("ACCOUNT_PAY_CODE");
        final String amount = intent.getStringExtra("ACCOUNT_PAY_VALUE");
        // ACCOUNT_PAY_VALUE must be number text such as "50.0". parseDouble throws on null or
        // non-numeric text before anything is shown.
        String totalFee = CommonFunc.formatTwoDecimals(Double.parseDouble(amount));
        // Alipay shows its own name and icon and hides the card number.
        if ("alipay".equals(payChannel)) {
            cardInfoLayout.setVisibility(View.VISIBLE);
            cardNumberText.setVisibility(View.GONE);
            statusText.setText(getString(R.string.pay_alipay_list_name));
            iconImage.setBackgroundResource(R.drawable.ic_pay_alipay);
        } else if ("unionpay".equals(payChannel)) {
            final String cardNum = intent.getStringExtra("ACCOUNT_CARD_NUM");
            final String bankName = intent.getStringExtra("ACCOUNT_CARD_NAME");
            // The card row stays hidden unless both name and number are non-empty.
            if (StringUtils.isEmpty(bankName) || StringUtils.isEmpty(cardNum)) {
                cardInfoLayout.setVisibility(View.GONE);
            } else {
                cardInfoLayout.setVisibility(View.VISIBLE);
                statusText.setText(bankName);
                iconImage.setBackgroundResource(R.drawable.ic_pay_unionpay);
                cardNumberText.setText(cardNum);
                cardNumberText.setVisibility(View.VISIBLE);
            }
        } else {
            final String cardNum = intent.getStringExtra("ACCOUNT_CARD_NUM");
            final String bankName = intent.getStringExtra("ACCOUNT_CARD_NAME");
            if (StringUtils.isEmpty(bankName) || StringUtils.isEmpty(cardNum)) {
                cardInfoLayout.setVisibility(View.GONE);
            } else {
                cardInfoLayout.setVisibility(View.VISIBLE);
                statusText.setText(bankName);
                // Any other channel picks the icon by bank name through BankIconMapper.
                final int iconResId = BankIconMapper.getBankIcon(bankName).iconRes;
                iconImage.setBackgroundResource(iconResId);
                // A number of four or more characters is cut to its last four, e.g. "6222001234"
                // gives "1234", which is put into amount_remark_1. Shorter numbers are shown
                // unchanged.
                if (cardNum.length() >= 4) {
                    String lastFour = cardNum.substring(cardNum.length() - 4);
                    cardNumberText.setText(String.format(getString(R.string.amount_remark_1), lastFour));
                } else {
                    cardNumberText.setText(cardNum);
                }
                cardNumberText.setVisibility(View.VISIBLE);
            }
        }
        amountText.setText(totalFee);
    }

    private void initViews() {
        backButton = findViewById(R.id.common_confirm_button);
        statusText = findViewById(R.id.unionpay_name);
        iconImage = findViewById(R.id.unionpay_icon);
        cardNumberText = findViewById(R.id.card_number_text);
        amountText = findViewById(R.id.withdraw_money);
        cardInfoLayout = findViewById(R.id.card_info_layout);
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> finish());
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.apply_success_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success_quota_group);
        initViews();
        getIntentData();
        bindListeners();
    }
}
