/*
 * Runs the recharge screen. It loads the selectable amounts off the main thread, lets the user tap
 * one in a grid, and then either creates a RECHARGE transaction or routes payment by the bind type
 * of the chosen method. The inherited amount field is written by the grid tap and read by every
 * pay path, so each request uses the tile tapped last. Remote calls run on IoController's
 * background thread and reply through callback objects that hold this activity. showBankCardList
 * and showVerifyDialog are package-visible and not called within this class. Success paths record
 * the recharge, open RechargeSuccessActivity with the channel and amount, and finish.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.types.BankCardBindInfo;
import app.model.types.TransactionType;
import wallet.form.GroupForm;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.CardListDialog;
import com.melnorix.talkmessage.account.ui.payment.PayPasswordDialog;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

public class RechargeQuotaActivity extends AbstractRechargeActivity implements CardListDialog.OnCardSelectedListener {

    public GridView amountGrid;
    AmountAdapter amountAdapter;
    String payType;
    private Button payButton;
    /**
     * Set by dispatchPay before any payment request starts. recordRecharge reads its bind id and
     * message, so a payment has to have been dispatched first.
     */
    private BankCardBindInfo selectedPayMethod;

    /**
     * Transfers in a single request against the bound card. The card id comes from getBindCard,
     * which dispatchPay has already checked for null.
     */
    private void payOneStepBind(BankInfo bankInfo, double amount) {
        IoController.getInstance().runOnBackground(
                () -> RemoteApi.getInstance().transfer(
                        new RechargeQuotaWebCallback(this, bankInfo),
                        bankInfo.getBindInfo(), amount, bankInfo.getBindCard().getId()));
    }

    /**
     * Asks the remote side to convert the amount, and gives bankInfo and amount to the prepay
     * callback so they are at hand when the reply arrives.
     */
    private void payTwoStepBind(BankInfo bankInfo, double amount) {
        // Unlike the one-step path, a zero or negative amount is logged here and no request is
        // sent.
        if (amount <= 0) {
            AsyncLog.error("[socket] chargeTiFuBao -> amount 0");
            return;
        }
        IoController.getInstance().runOnBackground(
                () -> RemoteApi.getInstance().convert(
                        new RechargeQuotaPrepayCallback(this, bankInfo, amount),
                        bankInfo.getBindInfo(), amount,
                        bankInfo.getBindCard().getId()));
    }

    /**
     * Returns the inherited amount. submitRecharge narrows it to float for createTransaction.
     */
    private double getAmount() {
        return amount;
    }

    /**
     * Success page without card details. The amount travels as text, e.g. 50.0 becomes "50.0", and
     * RechargeSuccessActivity parses it back with parseDouble.
     */
    private void openSuccessPage(String channelId) {
        Intent intent = new Intent();
        intent.setClass(this, RechargeSuccessActivity.class);
        intent.putExtra("ACCOUNT_PAY_CODE", channelId);
        intent.putExtra("ACCOUNT_PAY_VALUE", amount + "");
        startActivity(intent);
    }

    /**
     * Like openSuccessPage, but also passes the item's id and title. RechargeSuccessActivity shows
     * the card row only when both are non-empty.
     */
    private void openSuccessPageWithCard(String channelId, GroupForm.Item itemData) {
        Intent intent = new Intent();
        intent.setClass(this, RechargeSuccessActivity.class);
        intent.putExtra("ACCOUNT_PAY_CODE", channelId);
        intent.putExtra("ACCOUNT_PAY_VALUE", amount + "");
        intent.putExtra("ACCOUNT_CARD_NUM", itemData.getId());
        intent.putExtra("ACCOUNT_CARD_NAME", itemData.getTitle());
        startActivity(intent);
    }

    /**
     * Reads the amount list on a background thread and posts it in RechargeQuotaListTask to the
     * main thread, so no view is touched off the main thread.
     */
    private void initData() {// 充值额度
        IoController.getInstance().runOnBackground(() -> {
            float mM = ActionGateway.getInstance().getFloat().or(1000f);
            final ImmutableList<Float> items = ActionGateway.getInstance().getFloatList();
            MainThread.postActivityTask(new RechargeQuotaListTask(this, this, items));
        });
    }

    /**
     * Pay button handler. It shows the loading view, then creates a RECHARGE transaction for the
     * selected amount, and RechargeQuotaOrderCallback gets the reply.
     */
    private void submitRecharge() {
        LoadingUtils.showLoadingCancelable(RechargeQuotaActivity.this, false);
        IoController.getInstance().runOnBackground(
                () -> RemoteApi.getInstance().createTransaction(
                        new RechargeQuotaOrderCallback(this),
                        (float) getAmount(),
                        TransactionType.RECHARGE));
    }

    /**
     * Reports the finished recharge with amount, payType and selectedPayMethod's bind id and
     * message. It is called on each success path before finish.
     */
    private void recordRecharge() {
        IoController.getInstance().runOnBackground(
                () -> ActionGateway.getInstance().notifyPrivateMessage(
                        amount, payType,
                        selectedPayMethod.getBindId(),
                        selectedPayMethod.getMessage())
        );
    }

    private void bindListeners() {
        payButton.setOnClickListener(view -> submitRecharge());

        // Each tap stores the tapped value as the amount and enables Pay only for a positive
        // value. It then redraws the grid with the tapped position marked as selected.
        amountGrid.setOnItemClickListener((parent, view, position, id) -> {
            float mCurrAmount = (Float) parent.getItemAtPosition(position);
            amount = mCurrAmount;
            payButton.setEnabled(mCurrAmount > 0);
            amountAdapter.setSelectedIndex(position);
            amountAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Replaces the loading view with a non-cancelable pay-password dialog. On success it opens the
     * card success page, using the bind id as channel, and closes this screen.
     */
    final void showVerifyDialog(BankCardBindInfo bankInfo, double amount, final GroupForm.Item itemData, String payData, String bindId) {
        LoadingUtils.dismiss();
        final PayPasswordDialog dialog = new PayPasswordDialog(this);
        dialog.setCancelable(false);
        dialog.bindPayment(bankInfo, amount, itemData, payData, bindId);
        dialog.setOnSuccessListener(() -> {
            openSuccessPageWithCard(bankInfo.getBindId(), itemData);
            finish();
        });
        dialog.show();
        // resetPassword runs 300 ms after show, once the dialog is on screen.
        MainThread.postRunnableDelayed(dialog::resetPassword, 300);
    }

    /**
     * Shows the cards in a non-cancelable dialog. Picking one calls onCardSelected on this
     * activity.
     */
    final void showBankCardList(List<BankInfo> info) {
        final CardListDialog dialog = new CardListDialog(this, info,
                getString(R.string.pay_with_bid), this);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Alipay success path: toast, record the recharge, open the success page with channel
     * "alipay", then finish.
     */
    @Override
    protected void resetPaymentState() {
        ToastUtils.showToast(getContext(), R.string.alert_success);
        recordRecharge();
        // 跳转至成功页
        openSuccessPage("alipay");
        finish();
    }

    @Override
    public void onCardSelected(BankInfo bankInfo) {
        // checkAmountValid comes from the parent. When it fails, no loading view is shown and
        // nothing is sent.
        if (!checkAmountValid()) {
            return;
        }

        LoadingUtils.showLoading(this);
        dispatchPay(bankInfo);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.pay_recharge);
    }

    @Override
    protected void onRightButtonClick() {

    }

    /**
     * Routes payment by bind type. Every card-based type needs a bound card; without one the
     * loading view is dismissed and BankCardActivity opens instead.
     */
    protected void dispatchPay(BankInfo bankInfo) {
        final BankCardBindInfo bankCardBindInfo = bankInfo.getBindInfo();
        final String message = bankCardBindInfo.getMessage();
        selectedPayMethod = bankCardBindInfo;
        switch (bankCardBindInfo.getBindType()) {
            case NO_BANK_CARD_NEEDED:
                // Only the "alipay" and "unionpay" ids transfer without a card, passing null as
                // the card id. Any other id just dismisses the loading view.
                switch (bankCardBindInfo.getBindId()) {
                    case "alipay":
                    case "unionpay":
                        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().transfer(new RechargeQuotaPayCallback(this, bankCardBindInfo), bankCardBindInfo, amount, null));
                        break;
                    default:
                        LoadingUtils.dismiss();
                        break;
                }
                break;
            case ONE_STEP_BIND_BANK_CARD:
                if (bankInfo.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                payOneStepBind(bankInfo, this.amount);
                break;
            case TWO_STEPS_BIND_BANK_CARD:
                if (bankInfo.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                payTwoStepBind(bankInfo, this.amount);
                break;
            // An enabled card goes straight to onPaymentConfirmed. Otherwise the parent's
            // requestRecharge takes over.
            case TWO_STEPS_BIND_BANK_CARD_WITH_FACE_ID:
                if (bankInfo.getBindCard() == null) {
                    LoadingUtils.dismiss();
                    gotoActivity(new Intent(getContext(), BankCardActivity.class));
                    return;
                }
                if (bankInfo.getBindCard().isEnabled()) {
                    LoadingUtils.dismiss();
                    onPaymentConfirmed(bankInfo, this.amount);
                } else {
                    requestRecharge(bankInfo, this.amount);
                }
                break;
        }
    }

    @Override
    protected void onPaymentConfirmed(BankInfo bankInfo, double amount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 counts as a finished payment, whatever resultCode or data it carries.
        if (requestCode == 1) {
            recordRecharge();
            finish();
            return;
        }

        if (intent == null) {
            return;
        }

        // Other results carry a pay_result extra. "success" records the payment and opens the
        // unionpay success page, while "fail" and "cancel" only toast. Any other value toasts an
        // empty string.
        Bundle bundle = intent.getExtras();
        String payResult = bundle.getString("pay_result");
        String resultMsg = "";
        if ("success".equalsIgnoreCase(payResult)) {
            resultMsg = getString(R.string.alert_success);
            recordRecharge();
            openSuccessPage("unionpay");
            finish();
        } else if ("fail".equalsIgnoreCase(payResult)) {
            resultMsg = getString(R.string.card_binding_failed);
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            resultMsg = getString(R.string.card_binding_canceled);
        }

        ToastUtils.showToastText(this, resultMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_quota_group);
        getRightButton().setVisibility(View.GONE);
        payButton = findViewById(R.id.common_confirm_button);
        amountGrid = findViewById(R.id.amount_gird);
        ((TextView) findViewById(R.id.recharge_id_content)).setText(Html.fromHtml(getString(R.string.id_only_can_be_changed_once)));
        // Pay stays disabled until a positive amount is tapped.
        payButton.setEnabled(false);
        initData();
        bindListeners();
    }
}
