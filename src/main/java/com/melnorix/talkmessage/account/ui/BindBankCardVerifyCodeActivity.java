/*
 * Drives the second step of binding a bank card, in which the user enters an SMS code sent to the
 * bound phone. onCreate reads the card and owner details from the launching intent and asks
 * RemoteApi for a code at once. Submitting sends those details plus the typed code to
 * RemoteApi.createOrder on a background thread. Both requests report back through callback objects
 * that hold this activity, and those can call showErrorDialog or startCountdown. The countdown
 * uses a Timer that hops to the main thread once a second and reads elapsed time from
 * RequestTimeTracker to disable or re-enable the resend link.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.model.types.BankCardOperation;
import app.model.types.CardType;
import app.cache.MainThread;
import app.util.collect.StringUtils;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.payment.TipDialog;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.login.RequestTimeTracker;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

import java.util.Timer;
import java.util.TimerTask;

public class BindBankCardVerifyCodeActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, TextWatcher {
    private TextView phoneHint;
    private EditText codeInput;
    private TextView resendText;
    private Button submitButton;
    private View helpView;
    /**
     * Non-null only while a countdown runs; startCountdown replaces it and stopCountdown cancels
     * and clears it.
     */
    private Timer timer;
    /**
     * Raw card-type int from the intent; getCardType turns it into a CardType only when a request
     * is sent.
     */
    private int cardType;
    private String bankName;
    private String userName;
    private String cardNumber;
    private String personId;

    /**
     * Phone number from the intent, 0 when the extra is missing; it is used for the masked hint
     * and for both remote calls.
     */
    private long phone;

    @Override
    protected String getTitleString() {
        return getString(R.string.title_bind_bank_card_verify_code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Re-checked after every edit, so the submit button tracks whether the trimmed code is
     * non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                onSubmitClicked();
                break;
            case R.id.tv_resend:
                onResendClicked();
                break;
            case R.id.iv_help:
                TipDialog tipDialog = new TipDialog(this);
                tipDialog.setTitleId(R.string.title_help);
                tipDialog.setTipText(getString(R.string.bind_bank_card_verify_code_help_content));
                tipDialog.show();
        }
    }

    private void onResendClicked() {
        requestVerifyCode();
    }

    private void onSubmitClicked() {
        if (isActivityFinished()) {
            return;
        }
        // Surrounding spaces are dropped, so a code of only spaces counts as empty and sends
        // nothing.
        final String verifyCode = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)) {
            return;
        }
        bindCard(verifyCode);
    }

    private void bindCard(final String verifyCode) {
        LoadingUtils.showLoadingCancelable(this, false);
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the callback receives the outcome and must itself
                // return to the UI thread before touching views.
                RemoteApi.getInstance().createOrder(new BindBankCardVerifyCallback(BindBankCardVerifyCodeActivity.this), cardNumber, bankName, userName, getCardType(), personId, phone, verifyCode);
            }
        });
    }

    /**
     * Only an exact match with DEBT_CARD's value maps to DEBT_CARD; every other int, including a
     * missing extra's default of 0 unless that equals it, becomes UNKNOWN.
     */
    private CardType getCardType() {
        if (cardType == CardType.DEBT_CARD.getValue()) {
            return CardType.DEBT_CARD;
        }
        return CardType.UNKNOWN;
    }

    private void updateSubmitState() {
        if (hasCodeInput()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private boolean hasCodeInput() {
        return !StringUtils.isEmpty(codeInput.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card_verify_code);
        // Views must exist before getIntentData, which writes the phone hint, and the phone must
        // be read before requestVerifyCode uses it.
        initViews();
        getIntentData();
        bindListeners();
        requestVerifyCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further ticks from being posted once the screen is torn
        // down.
        stopCountdown();
        super.onDestroy();
    }

    private void initViews() {
        phoneHint = findViewById(R.id.tv_hint);
        codeInput = findViewById(R.id.edtv_code);
        resendText = findViewById(R.id.tv_resend);
        submitButton = findViewById(R.id.tv_ok);
        helpView = findViewById(R.id.iv_help);
    }

    private void getIntentData() {
        phone = getIntent().getLongExtra("ACCOUNT_BIND_PHONE", 0);
        cardType = getIntent().getIntExtra("BIND_BANK_TYPE", 0);
        bankName = getIntent().getStringExtra("BIND_BANK_NAME");
        userName = getIntent().getStringExtra("BIND_BANK_USER_NAME");
        cardNumber = getIntent().getStringExtra("BIND_BANK_USER_CARD");
        personId = getIntent().getStringExtra("BIND_PERSON_ID");
        // 显示手机号
        String maskedPhone = CommonFunc.maskPhoneNumber(String.valueOf(phone));
        phoneHint.setText(String.format(getString(R.string.aliqr_enter_phone_verification_code_hint), maskedPhone));
    }

    private void bindListeners() {
        resendText.setOnClickListener(BindBankCardVerifyCodeActivity.this);
        submitButton.setOnClickListener(BindBankCardVerifyCodeActivity.this);
        helpView.setOnClickListener(BindBankCardVerifyCodeActivity.this);
        codeInput.addTextChangedListener(this);
        submitButton.setEnabled(false);
    }

    /**
     * Runs each time the window regains focus, such as after a dialog closes, so the keyboard
     * comes back up for the code field.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            KeyboardUtils.showKeyboard(getContext(), codeInput);
        }
    }

    private void requestVerifyCode() {
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                RemoteApi.getInstance().queryCard(new BindBankCardVerifyCodeCallback(BindBankCardVerifyCodeActivity.this), phone, BankCardOperation.BIND_BANK_CARD);
            }
        });

    }

    final void showErrorDialog(String errorMessage) {
        // A null or empty message falls back to the generic server error text.
        if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.server_error);
        }
        MarginTextDialog errorDialog = new MarginTextDialog(getContext());
        errorDialog.getConfirmButton().setVisibility(View.GONE);
        errorDialog.getTitleView().setText(errorMessage);
        errorDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    final void startCountdown() {
        // Any running timer is cancelled first, so a resend never leaves two timers updating the
        // same label.
        stopCountdown();

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, and Android views may only be changed
                // on the main thread, so each tick is posted there.
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        refreshCountdown();
                    }
                });
            }
        };
        // The first tick runs at once, then once a second.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void refreshCountdown() {
        if (isActivityFinished()) {
            stopCountdown();
            return;
        }
        // Seconds left of the 60 second resend cooldown
        int textInterval = (int) (60 * 1000 - RequestTimeTracker.getInstance().getElapsed("BindBankCardVerifyCodeActivity")) / 1000;
        // While the tracker does not report the 60000 ms window as expired, the label shows the
        // seconds left and stays disabled.
        if (!RequestTimeTracker.getInstance().isExpired("BindBankCardVerifyCodeActivity", 60 * 1000)) {
            String text = String.format(getString(R.string.bind_bank_card_verify_code_resend_countdown), "" + textInterval);
            resendText.setText(text);
            resendText.setEnabled(false);
        } else if (textInterval < 0) {
            stopCountdown();
            resendText.setText(R.string.bind_bank_card_verify_code_resend);
            resendText.setEnabled(true);
        }
    }
}
