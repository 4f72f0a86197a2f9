/*
 * Shows the outcome of a withdrawal from the extras that WithdrawActivity.goToSuccess sets. The
 * type picks a status line, the card appears as its name with the last four digits, and the amount
 * arrives as a string that is parsed and formatted to two decimals. The done button finishes the
 * activity.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.g.elogin.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;

public class WithdrawSuccessActivity extends ShanLiaoActivityWithBack {

    private TextView cardInfoText;
    private TextView amountText;
    private TextView statusText;
    private Button doneButton;
    private int withdrawType;

    private void getIntentData(){
        Intent intent = getIntent();

        String cardNumber = intent.getStringExtra("ACCOUNT_CARD_NUM");
        String cardName = intent.getStringExtra("ACCOUNT_CARD_NAME");
        String amount = intent.getStringExtra("ACCOUNT_AMOUNT");

        // Type 1 selects the withdraw_in_arrived text. Any other value, including the default 0
        // for a missing extra, selects withdraw_in_the_arrival.
        withdrawType = getIntent().getIntExtra("ACCOUNT_WITHDRAW_SUC_TYPE",0);
        if(withdrawType == 1){
            statusText.setText(getString(R.string.withdraw_in_arrived));
        }else{
            statusText.setText(getString(R.string.withdraw_in_the_arrival));
        }
        if(!StringUtils.isEmpty(cardNumber) && !StringUtils.isEmpty(cardName)) {
            // The last four characters of the number, e.g. "6222001234" gives "1234". The number
            // must have at least four characters.
            cardInfoText.setText( cardName + " " + getString(R.string.text_tail) +
                    cardNumber.substring(cardNumber.length() - 4,cardNumber.length()));
        }

        if(!StringUtils.isEmpty(amount) ) {
            // The string comes from amount + "" in WithdrawActivity, e.g. "100.5", and parseDouble
            // reads it back. A non-numeric string would throw NumberFormatException.
            Double amo = Double.parseDouble(amount);
            amountText.setText(CommonFunc.formatTwoDecimals(amo));
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.withdraw_success);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_success_activity);

        cardInfoText = (TextView)findViewById(R.id.auth_card_account);
        amountText = (TextView)findViewById(R.id.withdraw_hint2);
        statusText = (TextView)findViewById(R.id.title);
        doneButton = (Button)findViewById(R.id.auth_card_btn);

        // Runs after the views are found because it writes into them.
        getIntentData();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
