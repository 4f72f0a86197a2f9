/*
 * Shows a payment amount and destination, collects the payment password, and sends it with
 * RemoteApi.sendMessage on a background thread. PayPasswordCallback then reports the result on the
 * main thread. bindPayment must be called before the user fills the password grid, because
 * submitPayment sends the payee, amount, method and remark fields as they stand at that moment.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.types.BankCardBindInfo;
import wallet.form.GroupForm;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

public class PayPasswordDialog extends BaseDialog {

    /**
     * These fields are protected so subclasses can set or read the payment details that
     * submitPayment sends.
     */
    protected String payeeName;
    protected double amount;
    private GridPasswordView passwordView;
    private TextView amountView;
    private ImageButton closeButton;
    private TextView bankNameView;
    private TextView cardNumberView;
    private final ImageView bankIcon;
    private BankCardBindInfo payMethod;
    protected String payRemark;
    /**
     * PayPasswordCallback reads this field from the same package after a successful result.
     */
    protected OnPaySuccessListener successListener;

    public PayPasswordDialog(Context context) {
        super(context);
        // rootView, supplied by BaseDialog, must contain all of these ids.
        passwordView = (GridPasswordView) rootView.findViewById(R.id.password);
        amountView = (TextView) rootView.findViewById(R.id.pay_amount);
        closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
        bankNameView = (TextView) rootView.findViewById(R.id.verify_bank_name);
        cardNumberView = (TextView) rootView.findViewById(R.id.verify_card_number);
        bankIcon = rootView.findViewById(R.id.img_bank_logo);
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_password;
    }

    public void clearPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    protected void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void initListeners() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onComplete(String psw) {
                // Filling the grid triggers submission directly; there is no separate confirm
                // button.
                hideKeyboard(passwordView);
                submitPayment(psw);
            }
        });
        closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * This method is protected, so subclasses can send the password another way.
     */
    protected void submitPayment(String password) {
        // The loading indicator stays up until PayPasswordCallback dismisses it.
        LoadingUtils.showLoadingCancelable(context, false);

        // The request runs off the main thread. The callback is given this dialog so it can clear
        // the password, close the dialog or show messages.
        IoController.getInstance().runOnBackground(()->{
            RemoteApi.getInstance().sendMessage(
                    new PayPasswordCallback(this),
                    payeeName,
                    password,
                    amount,
                    payMethod,
                    payRemark);
        });
    }

    /**
     * Only payMethod, amount, payeeName and payRemark are stored for sending; destBankInfo is used
     * only for display. It may be null, in which case the bank views keep their layout defaults.
     */
    public void bindPayment(BankCardBindInfo payMethod, double amount,
                            GroupForm.Item destBankInfo, String payeeName, String payRemark) {
        this.payMethod = payMethod;
        this.payeeName = payeeName;
        this.amount = amount;
        this.payRemark = payRemark;
        // The amount is shown with a yuan sign in front of the value returned by
        // CommonFunc.formatTwoDecimals.
        amountView.setText("￥" + CommonFunc.formatTwoDecimals(amount));
        if (destBankInfo != null) {
            bankIcon.setImageResource(BankIconMapper.getBankIcon(destBankInfo.getTitle()).iconRes);
            bankNameView.setText(destBankInfo.getTitle());
            // The destination's subtitle is masked and then inserted into the transfer_bank_notice
            // text.
            String maskedPhone = CommonFunc.maskPhoneNumber(destBankInfo.getSubtitle());
            cardNumberView.setText(String.format(context.getString(R.string.transfer_bank_notice), maskedPhone));
        }
    }

    /**
     * This behaves the same as clearPassword.
     */
    public void resetPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setOnSuccessListener(OnPaySuccessListener listener) {
        successListener = listener;
    }

    /**
     * onSuccess is called only for result kind 1, after the dialog has been dismissed.
     */
    public interface OnPaySuccessListener {
        void onSuccess();
    }
}
