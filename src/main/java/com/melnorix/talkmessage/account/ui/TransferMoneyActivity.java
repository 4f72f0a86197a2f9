/*
 * Sends money to the user whose id arrives as INTENT_KEY_USERID. After the amount text is
 * validated, sendAck is called for that user and its result is posted in TransferMoneyCheckTask to
 * the main thread. showTransferSheet acts on such a flag: it either opens TransferDialog for the
 * pay password or offers to set one up. The dialog's payData goes to saveTransaction with userId,
 * amount and remark. Remote calls run on IoController's background thread, and UI work returns
 * through MainThread.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.facade.ChatManager;
import app.order.model.EditableItem;
import app.privacy.ProfileInfo;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.TransferDialog;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class TransferMoneyActivity extends ShanLiaoActivityWithBack {
    private TextView nameText;
    private CustomRoundImage avatarImage;
    /**
     * Zero when the extra is missing, which makes confirmTransfer ignore the tap.
     */
    private long userId;
    private TextView submitButton;
    private EditText amountInput;

    private EditTextWithByteCountCheck remarkInput;

    /**
     * Written only in confirmTransfer. transferToUser reads it later, so edits made after
     * confirming take effect only after the next confirm.
     */
    double amount;

    /**
     * The dialog is passed to the callback so it has it when the reply arrives.
     */
    private void transferToUser(String remark, String payData, BaseDialog dialog) {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().saveTransaction(new TransferPayCallback(this, dialog), userId, amount, remark, payData));
    }

    /**
     * Fetches the user profile on a background thread and gives amount and message to
     * TransferTokenCallback.
     */
    final void verifyTransferPayment(double amount, String message) {
        IoController.getInstance().runOnBackground(
                () -> ActionGateway.getInstance().requestUserProfile(
                        new TransferTokenCallback(this, amount, message)));
    }

    private void bindListeners() {
        submitButton.setOnClickListener(view -> confirmTransfer());
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled for any non-empty text, and the value is checked only on
                // submit. limitDecimalPlaces then edits the same Editable.
                submitButton.setEnabled(!StringUtils.isEmpty(editable.toString()));
                CommonFunc.limitDecimalPlaces(editable);
            }
        });
    }

    private void showSetPayPwdDialog() {
        final MarginTextDialog dialog = new MarginTextDialog(this);
        dialog.getMessageView().setText(getString(R.string.no_transfer_exist_toast));
        dialog.getConfirmButton().setText(R.string.go_to_settings);
        dialog.setConfirmListener(view ->
                startActivity(new Intent(this, SettingPayPwdActivity.class)));
        dialog.show();
    }

    /**
     * Dismisses loading, reads the platform status flag in the background, and posts it with
     * amount and remark in PendingTransferTask to the main thread.
     */
    final void requestPayPassword(double amount, String remark) {
        LoadingUtils.dismiss();
        IoController.getInstance().runOnBackground(() -> {
            final Optional<Boolean> hasPassword = ActionGateway.getInstance().getPlatformStatus();
            MainThread.postActivityTask(new PendingTransferTask(this, this, hasPassword,
                    amount, remark));
        });
    }

    private void confirmTransfer() {
        // With no user to pay, the tap is ignored without a message.
        if (userId <= 0) {
            return;
        }

        if (!isAmountValid()) {
            return;
        }

        final String txtAmount = amountInput.getText().toString().trim();
        final String message = remarkInput.getText().toString().trim();
        // isAmountValid has just parsed this same trimmed text, so parseDouble succeeds here.
        this.amount = Double.parseDouble(txtAmount);
        submitTransfer(message);
    }

    final void launchVerification() {
        QuotaConverter.openVerifyPage(this);
    }

    private void initData() {
        submitButton.setEnabled(false);
        IoController.getInstance().runOnBackground(() -> {
            // Any result that is not an EditableItem, null included, is treated as a missing user
            // and closes the screen.
            ProfileInfo userBase = ChatManager.getInstance().getSessionInfo(userId);
            MainThread.postRunnable(() -> {
                if (userBase instanceof EditableItem) {
                    EditableItem item = (EditableItem) userBase;
                    nameText.setText(item.getDisplayName());
                    avatarImage.setUrlAndName(item.getAvatarUrl(), item.getDisplayName());
                } else {
                    ToastUtils.showToast(this, R.string.user_not_exist);
                    finish();
                }
            });
        });
    }

    private void initView() {
        amountInput = findViewById(R.id.amount_input);
        // The submit control is the title bar's right button.
        submitButton = findViewById(R.id.title_btn_right);
        remarkInput = findViewById(R.id.transfer_remark);
        nameText = findViewById(R.id.user_name);
        avatarImage = findViewById(R.id.custom_round_image2);
        initData();
        bindListeners();
    }

    /**
     * The sendAck result is wrapped in TransferMoneyCheckTask with the remark and posted to the
     * main thread.
     */
    private void submitTransfer(String message) {
        LoadingUtils.showLoadingCancelable(this, false);
        IoController.getInstance().runOnBackground(
                () -> ActionGateway.getInstance().sendAck(
                        val -> MainThread.postActivityTask(
                                new TransferMoneyCheckTask(this, this, val, message)), userId));
    }

    final void showTransferSheet(Optional<Boolean> val, double amount, String message) {
        // val must be present; Guava's Optional.get throws on an absent value. false means no pay
        // password, so the settings prompt opens instead.
        if (val.get()) {
            final TransferDialog transferDialog = new TransferDialog(this);
            transferDialog.setCancelable(false);
            transferDialog.showRecipient(amount, userId);
            transferDialog.setListener(payData -> {
                LoadingUtils.showLoadingCancelable(this, false);
                transferToUser(message, payData, transferDialog);
            });
            transferDialog.show();
            // The password field is cleared 300 ms after show, once the dialog is up.
            MainThread.postRunnableDelayed(transferDialog::clearPassword, 300);
        } else {
            showSetPayPwdDialog();
        }
    }

    /**
     * Accepts any text Double.parseDouble takes as a value above 0. Empty, unparseable, zero or
     * negative text fails.
     */
    private boolean isAmountValid() {
        final String txtAmount = amountInput.getText().toString().trim();
        if (StringUtils.isEmpty(txtAmount)) {
            return false;
        }

        try {
            double amount = Double.parseDouble(txtAmount);
            if (amount <= 0) {
                return false;
            }
        } catch (Exception ignore) {
            return false;
        }

        return true;
    }

    private void readIntentUserId() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.transfer_money);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_group);
        readIntentUserId();
        initView();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the soft keyboard are requested 300 ms after every resume, including a return
        // from SettingPayPwdActivity.
        MainThread.postRunnableDelayed(() -> {
            amountInput.requestFocus();
            amountInput.setFocusable(true);
            amountInput.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
    }
}
