/*
 * Shows the result of a mall payment. It reads the order number, channel code and name, and amount
 * from the launching intent, then fills three text views. For channel "NNK" the text comes
 * straight from those extras; for any other channel it comes from a RechargeForm fetched through
 * ActionGateway.requestAddressUpdate. The confirm button returns RESULT_OK, adding the form's
 * sender as MALL_PAY_SUCCESS_URL when one arrived. Back presses are ignored, so the confirm button
 * is the way out.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;
import wallet.form.RechargeForm;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

public class MallRechargeSuccessActivity extends ShanLiaoActivityWithBack {
    private TextView channelNameView;
    private TextView payerNameView;
    private TextView amountView;
    private Button confirmButton;
    private String orderNumber;
    private String channelCode;
    private String channelName;
    private double orderAmount;
    /**
     * Filled only by a successful RechargeForm reply; it stays null for "NNK" or a failed request.
     */
    private String successUrl;

    private void initViews() {
        confirmButton = findViewById(2131296519);
        channelNameView = findViewById(R.id.tv_wechat_name);
        payerNameView = findViewById(R.id.tv_pay_name);
        amountView = findViewById(R.id.tv_pay_money);
    }

    private void readIntentExtras() {
        orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        channelCode = getIntent().getStringExtra("CHANNEL_CODE");
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        // Reads 0 if the extra is absent.
        orderAmount = getIntent().getDoubleExtra("ORDER_AMOUNT", 0);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The extra is added only when a URL arrived; without it MallRechargeActivity just
            // finishes.
            if (successUrl != null) {
                intent.putExtra("MALL_PAY_SUCCESS_URL", successUrl);
            }
            // -1 is the value of Activity.RESULT_OK, which the caller checks.
            setResult(-1, intent);
            finish();
        });
    }

    private void requestData() {
        if ("NNK".equals(channelCode)) {
            channelNameView.setText(channelName);
            payerNameView.setText(orderNumber);
            // String concatenation uses Java's double formatting, so 10 shows as "10.0" and 12.5
            // as "12.5".
            amountView.setText("" + orderAmount);
        } else {
            LoadingUtils.showLoading(this);
            ActionGateway.getInstance().requestAddressUpdate(new PaymentCallback() {
                @Override
                public void onResult(FormBase source) {
                    LoadingUtils.dismiss();
                    // isDefault is treated as success. A successful reply that is not a
                    // RechargeForm leaves the views unchanged, and a failure goes to ErrorHandler.
                    if (source.isDefault()) {
                        if (source instanceof RechargeForm) {
                            RechargeForm form = (RechargeForm) source;
                            successUrl = form.getSender();
                            channelNameView.setText(form.getRecipient());
                            payerNameView.setText(form.getTitle());
                            amountView.setText("" + form.getAmount());
                        }
                    } else {
                        ErrorHandler.showMessageError(getContext(), source);
                    }
                }
            }, orderNumber, channelCode);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        rlNavigationBar.setVisibility(View.GONE);
        // Extras are read and views found before requestData, because it needs channelCode,
        // orderNumber and the three views.
        readIntentExtras();
        initViews();
        requestData();
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        // 打开activity时不允许返回上个页面
    }
}
