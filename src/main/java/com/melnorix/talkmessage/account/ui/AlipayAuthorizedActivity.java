/*
 * Reads a trade number from the launching intent. When the authorize button is tapped, it shows a
 * loading indicator and queries the account for that trade number on a background thread. The
 * callback holds a reference to this activity.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.widget.Button;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;

public class AlipayAuthorizedActivity extends ShanLiaoActivityWithBack {

    private Button authorizeButton;
    private String tradeNumber;

    @Override
    protected String getTitleString() {
        return getString(2131820852);
    }

    public void startAuthorization() {
        LoadingUtils.showLoading(this);
        IoController.getInstance().runOnBackground(() -> {
            RemoteApi.getInstance().queryAccount(new AlipayAuthorizedCallback(this), tradeNumber);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492902);
        // Null when the extra is absent, and it is passed unchanged to queryAccount.
        tradeNumber = getIntent().getStringExtra("ACCOUNT_TRANSFER_TRADE_NUMBER");
        authorizeButton = (Button) findViewById(R.id.authorized_btn);
        authorizeButton.setOnClickListener(v -> startAuthorization());
    }
}
