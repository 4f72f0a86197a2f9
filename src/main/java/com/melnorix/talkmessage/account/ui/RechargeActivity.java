/*
 * Wallet top-up screen. The pay button is enabled only when the amount text parses and does not
 * exceed maxAmount, which starts at 1000 and is replaced by a background read of
 * ActionGateway.getFloat(). Pressing pay sends createTransaction with type RECHARGE off the main
 * thread. The card list dialog reports its choice to onCardSelected, which branches on the bind
 * type to transfer, convert, bindCard or the card-binding screen. The package-visible final
 * methods other than goToSuccessByAccount and refreshBalance are not called within this class;
 * they open the later steps, such as success screens and bind, password and face-ID dialogs.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.TransactionType;
import app.util.collect.StringUtils;
import wallet.form.GroupForm;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.CardListDialog;
import com.melnorix.talkmessage.account.ui.payment.CardPasswordDialog;
import com.melnorix.talkmessage.account.ui.payment.PayPasswordDialog;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.List;

public class RechargeActivity extends ShanLiaoActivityWithBack implements CardListDialog.OnCardSelectedListener {
    private EditText amountInput;
    private Button payButton;
    /**
     * Set in onCardSelected before it branches; refreshBalance reads its bind id and message, so a
     * card must have been chosen first.
     */
    private BankCardBindInfo selectedChannel;
    private PopupWindow popupWindow;
    private View popupView;
    public TextView popupTitleView;
    /**
     * The limit used by the amount watcher. It is overwritten from a background thread in
     * onCreate, falling back to 1000 when getFloat() returns nothing.
     */
    public float maxAmount = 1000F;
    public View navigationBar;
    /**
     * Sent with the notification in refreshBalance.
     */
    String payAccountCode;

    /**
     * 在后台发起支付，并把结果投递到主线程处理
     *
     * @param aliPayForm 支付表单
     */
    final void postPaymentResult(final String aliPayForm) {
        // requestPayment runs on the background thread; its result is wrapped in a Message and
        // passed to AlipayRechargeResultTask, which runs on the main thread with this screen and
        // its Activity context.
        IoController.getInstance().runOnBackground(() -> {
            Message msg = new Message();
            msg.what = 291;
            msg.obj = BalanceCache.requestPayment(RechargeActivity.this, aliPayForm);
            MainThread.postActivityTask(new AlipayRechargeResultTask(RechargeActivity.this, (Activity) getContext(), msg));
        });
    }

    private void payWithFaceIdVerified(BankInfo option, double amount) {

    }

    /**
     * transfer with the bound card's id; onCardSelected checks that the bind card is non-null
     * before calling this.
     */
    private void payWithOneStepBind(BankInfo option, double amount) {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().transfer(new RechargeWebCallback(RechargeActivity.this, option), option.getBindInfo(), amount, option.getBindCard().getId()));
    }

    /**
     * Uses convert instead of transfer, and passes the amount to RechargeTransferCallback as well
     * as to the request.
     */
    private void payWithTwoStepBind(BankInfo option, double amount) {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().convert(new RechargeTransferCallback(RechargeActivity.this, option, amount), option.getBindInfo(), amount, option.getBindCard().getId()));
    }

    /**
     * Only checks that Double.parseDouble accepts the text: "12.5" passes, "12.5.1" and "" fail.
     * The upper limit is checked separately by the text watcher.
     */
    private boolean isValidAmount(String amountStr) {
        if (StringUtils.isEmpty(amountStr)) {
            return false;
        }
        try {
            Double.parseDouble(amountStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 after a toast when the text does not parse, so the caller still gets a number.
     */
    private double readAmount() {
        String amountStr = amountInput.getText().toString().trim();
        if (!this.isValidAmount(amountStr)) {
            ToastUtils.showToast(this, R.string.illegal_amount_hint);
            return 0d;
        }
        double amount = Double.parseDouble(amountStr);
        return amount;
    }

    /**
     * Passes the trimmed amount text as typed, not a parsed number.
     */
    final void goToSuccessByAccount(String channelId) {
        String amountStr = this.amountInput.getText().toString().trim();
        Intent intent = new Intent();
        intent.setClass(this, RechargeSuccessActivity.class);
        intent.putExtra("ACCOUNT_PAY_CODE", channelId);
        intent.putExtra("ACCOUNT_PAY_VALUE", amountStr);
        startActivity(intent);
    }

    private void goToSuccessWithCard(String channelId, GroupForm.Item channel) {
        String amountStr = this.amountInput.getText().toString().trim();
        Intent intent = new Intent();
        intent.setClass(this, RechargeSuccessActivity.class);
        intent.putExtra("ACCOUNT_PAY_CODE", channelId);
        intent.putExtra("ACCOUNT_PAY_VALUE", amountStr);
        intent.putExtra("ACCOUNT_CARD_NUM", channel.getId());
        intent.putExtra("ACCOUNT_CARD_NAME", channel.getTitle());
        startActivity(intent);
    }

    private void submitRecharge() {
        LoadingUtils.showLoadingCancelable(this, false);
        IoController.getInstance().runOnBackground(() -> {
            // The amount is read inside the background task and narrowed to float; unparseable
            // text sends 0.
            RemoteApi.getInstance().createTransaction(new RechargeChannelCallback(RechargeActivity.this), (float) readAmount(), TransactionType.RECHARGE);
        });
    }

    /**
     * For face-ID channels whose card is not enabled: the card is bound first, and
     * RechargeSelectCallback carries the option and amount on to the next step.
     */
    private void payWithFaceIdBind(BankInfo option, double amount) {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().bindCard(new RechargeSelectCallback(RechargeActivity.this, option, amount), option.getBindCard().getId(), option.getBindInfo()));
    }

    /**
     * Expects a parseable amount and a chosen selectedChannel, because it parses the text and
     * reads both bind fields inside the background task.
     */
    final void refreshBalance() {
        IoController.getInstance().runOnBackground(() -> {
            if (null != amountInput) {
                double amount = Double.parseDouble(amountInput.getText().toString().trim());
                ActionGateway.getInstance().notifyPrivateMessage(amount, payAccountCode, selectedChannel.getBindId(), selectedChannel.getMessage());
            }
        });
    }

    private void bindListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.this.submitRecharge();
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs first so the checks below see the text after limitDecimalPlaces has
                // processed it.
                CommonFunc.limitDecimalPlaces(s);
                String amountInputStr = amountInput.getText().toString();
                // An empty field or a lone "." disables paying before Float.valueOf is reached.
                if (StringUtils.isEmpty(amountInputStr) || amountInputStr.equals(".")) {
                    payButton.setEnabled(false);
                    return;
                }
                float amountNumber = Float.valueOf(s.toString());
                // With maxAmount 1000, entering 1000.01 shows the tip and disables paying, while
                // 1000 hides the tip and enables it.
                if (amountNumber > maxAmount) {
                    String tips = String.format(getString(R.string.max_amount_per_deal), CommonFunc.formatTwoDecimals(maxAmount));
                    showAmountTip(navigationBar, popupTitleView, tips);
                    payButton.setEnabled(false);
                } else {
                    dismissPopup();
                    payButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    /**
     * errorId becomes the title and cancelText the cancel label; confirming opens
     * BankCardActivity.
     */
    final void showBindCardDialog(int errorId, int cancelText) {
        TextContentDialog popWin = new TextContentDialog(this);
        popWin.setMessageRes(R.string.quick_bind_bank);
        popWin.setTitleId(errorId);
        popWin.getCancelButton().setText(cancelText);
        popWin.setConfirmListener(view -> gotoActivity(new Intent(getContext(), BankCardActivity.class)));
        popWin.show();
    }

    final void showBindConfirmDialog(BankCardBindInfo bindInfo, double amount, GroupForm.Item channel, String payTitle, String payMsg) {
        LoadingUtils.dismiss();
        PayPasswordDialog dialog = new PayPasswordDialog(RechargeActivity.this);
        dialog.setCancelable(false);
        dialog.bindPayment(bindInfo, amount, channel, payTitle, payMsg);
        // On success the screen opens the card success page with the channel's bind id and the
        // item's id and title, then closes this screen.
        dialog.setOnSuccessListener(() -> {
            goToSuccessWithCard(bindInfo.getBindId(), channel);
            finish();
        });
        dialog.show();
        MainThread.postRunnableDelayed(dialog::resetPassword, 300L);
    }

    final void showChannelPicker(List<BankInfo> channelList) {
        // This activity is the listener, so the chosen card arrives in onCardSelected.
        BaseDialog dialog = new CardListDialog(RechargeActivity.this, channelList, getString(2131820682), RechargeActivity.this);
        dialog.setCancelable(false);
        dialog.show();
    }

    final void showFaceIdDialog(BankInfo option, double amount) {
        LoadingUtils.dismiss();

        CardPasswordDialog dialog = new CardPasswordDialog(RechargeActivity.this);
        dialog.setCancelable(false);
        dialog.setCard(option);
        // After the password is entered, payment goes on through payWithFaceIdVerified with the
        // same option and amount.
        dialog.setOnSuccessListener(() -> payWithFaceIdVerified(option, amount));
        dialog.show();
        MainThread.postRunnableDelayed(dialog::clearPassword, 300L);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the popup once. popupTitleView is assigned only when the window is first created, so
     * this must run before the amount watcher can call showAmountTip.
     */
    public void initPopup() {
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.amout_tips_layout, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTitleView = popupView.findViewById(R.id.popup_title);
            popupWindow.setOutsideTouchable(false);
        }
    }

    @Override
    public void onCardSelected(BankInfo option) {
        // The amount is validated again because the card is chosen after the pay button was
        // pressed, and the text may have changed since.
        String amountStr = this.amountInput.getText().toString().trim();
        if (!this.isValidAmount(amountStr)) {
            ToastUtils.showToast(this, R.string.illegal_amount_hint);
            return;
        }
        double amount = Double.parseDouble(amountStr);
        LoadingUtils.showLoading(this);
        final BankCardBindInfo bankCardBindInfo = option.getBindInfo();
        bankCardBindInfo.getMessage();
        // Recorded before branching so refreshBalance sees the channel whichever path is taken.
        selectedChannel = bankCardBindInfo;
        switch (bankCardBindInfo.getBindType()) {
            case NO_BANK_CARD_NEEDED:
                //点击进行不需要绑卡的支付接口
                switch (bankCardBindInfo.getBindId()) {
                    case "alipay":
                        IoController.getInstance().runOnBackground(() ->
                                RemoteApi.getInstance().transfer(new RechargeOrderCallback(RechargeActivity.this), bankCardBindInfo, amount, null)
                        );
                        break;
                    case "unionpay":
                        IoController.getInstance().runOnBackground(() ->
                                RemoteApi.getInstance().transfer(new RechargePayCallback(RechargeActivity.this), bankCardBindInfo, amount, null)
                        );
                        break;
                    default:
                        LoadingUtils.dismiss();
                        break;
                }
                break;
            case ONE_STEP_BIND_BANK_CARD:
                if (option.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                //需要绑卡,一步绑卡
                payWithOneStepBind(option, amount);
                break;
            case TWO_STEPS_BIND_BANK_CARD:
                //需要绑卡,二步绑卡
                if (option.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                payWithTwoStepBind(option, amount);
                break;
            case TWO_STEPS_BIND_BANK_CARD_WITH_FACE_ID:
                if (option.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                // An enabled card skips binding and goes straight to payment; otherwise
                // payWithFaceIdBind binds it first.
                if (option.getBindCard().isEnabled()) {
                    LoadingUtils.dismiss();
                    payWithFaceIdVerified(option, amount);
                } else {
                    payWithFaceIdBind(option, amount);
                }
                break;
            default:
                LoadingUtils.dismiss();
                break;
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.recharge_title);
    }

    /**
     * 在导航栏下方显示金额提示
     *
     * @param view  导航栏
     * @param label 提示文本控件
     * @param info  提示内容
     */
    public void showAmountTip(View view, TextView label, String info) {
        label.setText(info);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetY = location[1] + view.getHeight();
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, offsetY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "";
        // Request code 1 refreshes the balance and finishes, whatever the result code or data.
        if (requestCode == 1) {
            refreshBalance();
            finish();
            return;
        } else if (data == null) {
            return;
        }

        // Matched without regard to case. Success also refreshes the balance and opens the account
        // success page under the "unionpay" code. An unrecognised value shows an empty toast.
        String result = data.getExtras().getString("pay_result");

        if ("success".equalsIgnoreCase(result)) {
            message = getString(R.string.recharge_success);
            refreshBalance();
            goToSuccessByAccount("unionpay");
            finish();
        } else if ("fail".equalsIgnoreCase(result)) {
            message = getString(2131820679);
        } else if ("cancel".equalsIgnoreCase(result)) {
            message = getString(2131820708);
        }
        ToastUtils.showToastText(this, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        this.amountInput = (EditText) findViewById(R.id.amount_item);
        payButton = (Button) findViewById(2131296519);
        // Starts disabled; only the amount watcher enables it.
        payButton.setEnabled(false);
        navigationBar = getNavigationBar();
        // initPopup must come before bindListeners, because the watcher passes popupTitleView to
        // showAmountTip.
        initPopup();
        bindListeners();
        IoController.getInstance().runOnBackground(() -> {
            maxAmount = ActionGateway.getInstance().getFloat().or(1000F);
        });
        MainThread.postRunnableDelayed(() -> KeyboardUtils.showKeyboard(this, amountInput), 300L);
    }


}
