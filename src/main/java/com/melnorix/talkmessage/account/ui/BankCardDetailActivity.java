/*
 * Shows one bound card, taken from TimedCache under BIND_BANK and styled by its bank, and offers
 * unbinding. onCreate loads the card before initView and initData because initData needs both the
 * card and the views. The unbind button calls queryByKey with the card id on a background thread.
 * The verification button opens a password dialog, and the entered code is sent with the card id
 * through pairString. Both request paths and initData do nothing when no card was cached.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.PasswordInputDialog;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.account.ui.utils.BankStyle;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;

import wallet.form.OptionListForm;

public class BankCardDetailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private RelativeLayout cardLayout;
    private TextView bankNameText;
    private TextView cardNumberText;
    private TextView unbindButton;
    private TextView verifyButton;
    private ImageView bankIcon;
    private TextView statusText;

    private OptionListForm.Option bankCard;

    private void loadBankCard() {
        // A missing entry leaves bankCard null, so initData fills nothing and both unbind paths
        // return early.
        Object db = TimedCache.getInstance().take("BIND_BANK");
        if(db != null) {
            bankCard = (OptionListForm.Option) db;
        }
    }

    private void initView(){
        cardLayout = (RelativeLayout) findViewById(R.id.rl_my_bank_card);
        bankNameText = (TextView) findViewById(2131298579);
        cardNumberText = (TextView) findViewById(2131298580);
        unbindButton = (TextView) findViewById(R.id.tv_unbind);
        verifyButton = (TextView) findViewById(R.id.tv_verification);
        bankIcon = (ImageView) findViewById(2131297183);
        statusText = (TextView) findViewById(R.id.tv_status);
        unbindButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    private void initData(){
        if (bankCard != null) {
            BankStyle bankStyle = BankIconMapper.getDetailStyle(bankCard.getLabel());
            cardLayout.setBackgroundColor(UiUtils.getAppColor(bankStyle.backgroundColor));
            bankIcon.setImageResource(bankStyle.iconRes);
            bankNameText.setText(bankCard.getLabel());
            bankNameText.setTextColor(UiUtils.getAppColor(bankStyle.textColor));
            // Shows only the last four digits after a masked prefix: an id ending in 5678 displays
            // as **** **** **** 5678.
            String last4 = bankCard.getId().substring(bankCard.getId().length() - 4, bankCard.getId().length());
            cardNumberText.setText("**** **** **** " + last4);
            cardNumberText.setTextColor(UiUtils.getAppColor(bankStyle.textColor));
            // A selected option shows the status text in place of both action buttons.
            if (bankCard.isSelected()) {
                showUnboundStatus();
            }
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131820978);
    }

    private void unbindCard() {
        if( bankCard == null ) {
            return;
        }
        // Shows a loading indicator, with false passed as the cancelable flag, while the request
        // runs.
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(() -> {
            RemoteApi.getInstance().queryByKey(new BankCardDetailCallback(this), bankCard.getId());
        });
    }

    private void unbindCardWithCode( String verifyCode ) {
        if( bankCard == null ) {
            return;
        }
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(() -> {
            // The entered code and the card id both go to pairString, and the delete callback
            // receives this activity.
            RemoteApi.getInstance().pairString(new BankCardDetailDeleteCallback(this), verifyCode, bankCard.getId());
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unbind:
                unbindCard();
                break;
            case R.id.tv_verification:
                showVerifyDialog();
                break;
        }
    }

    /**
     * Package-private so other classes in the package can switch the screen to the status view.
     * initData also calls it for a selected card.
     */
    final void showUnboundStatus() {
        unbindButton.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        statusText.setVisibility( View.VISIBLE);
    }

    private void showVerifyDialog() {
        // Drops any loading indicator before the dialog appears.
        LoadingUtils.dismiss();
        PasswordInputDialog dialog = new PasswordInputDialog(this);
        dialog.setCancelable(false);
        // Closes the dialog first, then sends the entered code to unbindCardWithCode.
        dialog.setCallback(s -> {
            dialog.dismiss();
            unbindCardWithCode( s );
        });
        dialog.show();
        // Clears the password field on the main thread 300 ms after the dialog is shown.
        MainThread.postRunnableDelayed(() -> dialog.clearPassword(), 300L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492910);
        loadBankCard();
        initView();
        initData();
    }
}
