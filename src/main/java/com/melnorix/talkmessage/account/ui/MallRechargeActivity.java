/*
 * Takes payment for a mall order. The setters load the order number, amount, channel code and
 * name, and the selectable channels; showPayMenu then opens the pay-method popup. While
 * useDefaultPay is true, confirming asks for the pay password, or offers to set one, and sends it
 * with the order to fetchBalance on a background thread. Picking a card in BankCardPopup turns
 * useDefaultPay off, so confirming goes through handlePayOption, which branches on the channel's
 * bind type. On success the app opens MallRechargeSuccessActivity with request code 1, and
 * onActivityResult acts on what it returns. The amount field comes from the parent class and is
 * used by every path.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.util.collect.StringUtils;
import wallet.form.GroupForm;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.BasePasswordDialog;
import com.melnorix.talkmessage.account.ui.payment.PinVerifyDialog;
import com.melnorix.talkmessage.account.ui.payment.TransferDialog;
import com.melnorix.talkmessage.components.popmenu.PayMethodPopup;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:商城支付充值界面
 */
public class MallRechargeActivity extends AbstractRechargeActivity implements BankCardPopup.BankCardSelectListener {
    private String channelName;
    private String orderNumber;
    private String channelCode;
    private PayMethodPopup popupMenu;
    private BankCardPopup channelDialog;
    /**
     * Starts as an empty list so the isEmpty check in onCancel works before setChannelList is
     * called; setChannelList replaces the reference rather than copying it.
     */
    private List<BankInfo> channelList = new ArrayList<>();
    /**
     * True sends confirmation through the password and balance path; false sends it through
     * handlePayOption with selectedChannel. showPayMenu and onAddCardClick set it back to true.
     */
    private boolean useDefaultPay = true;
    /**
     * Set only in onCardSelected, and read only when useDefaultPay is false, so it holds the last
     * card picked in the current menu round.
     */
    private BankInfo selectedChannel;


    /**
     * Runs exchange off the main thread with the bound card's id and the order number;
     * PayChannelCallback handles the reply. Needs a non-null bind card, which handlePayOption
     * checks first.
     */
    private void payWithOneStepBind(BankInfo option, double amount) {
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().exchange(new PayChannelCallback(this, option), option.getBindInfo(), amount, option.getBindCard().getId(), orderNumber));
    }

    /**
     * Sends the order details to the success screen. Request code 1 is what onActivityResult
     * matches before it reads MALL_PAY_SUCCESS_URL. Called when the PIN dialog succeeds, from
     * resetPaymentState, and when pay_result is "success".
     */
    final void goToSuccessPage() {
        ToastUtils.showToast(getContext(), R.string.pay_success);
        Intent intent = new Intent(this, MallRechargeSuccessActivity.class);
        intent.putExtra("ORDER_NUMBER", orderNumber);
        intent.putExtra("CHANNEL_CODE", channelCode);
        intent.putExtra("CHANNEL_NAME", channelName);
        intent.putExtra("ORDER_AMOUNT", amount);
        startActivityForResult(intent, 1);
    }

    private void payWithTwoStepBind(BankInfo option, double amount) {
        // A zero or negative amount returns here without sending convertQuery.
        if (amount <= 0) {
            return;
        }
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().convertQuery(new MallRechargeCallback(this, option, amount), option.getBindInfo(), amount, option.getBindCard().getId(), orderNumber));
    }

    /**
     * If the inherited checkAmountValid fails, the password dialog closes and no request is sent.
     * Otherwise the password, amount and order number go to fetchBalance in the background, and
     * the dialog is handed to the callback along with them.
     */
    private void verifyPayPassword(String password, BasePasswordDialog dialog) {
        if (!checkAmountValid()) {
            dialog.dismiss();
            return;
        }
        LoadingUtils.showLoadingCancelable(this, false);
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().fetchBalance(new MallRechargeResultCallback(this, dialog), orderNumber, amount, password));
    }

    private void showSetPayPwdDialog() {
        MarginTextDialog dialog = new MarginTextDialog(this);
        dialog.getTitleView().setText(getString(R.string.not_set_pay_pwd));
        dialog.getCancelButton().setText(R.string.go_set);
        dialog.setConfirmListener(v -> startActivity(new Intent(MallRechargeActivity.this, SettingPayPwdActivity.class)));
        dialog.show();
    }

    /**
     * Dismisses the loading indicator before showing a non-cancelable PIN dialog bound to the
     * payment details. Its success listener leads to goToSuccessPage, and resetPassword is posted
     * to the main thread 300 ms after show.
     */
    final void showPayConfirmDialog(BankCardBindInfo option, double amount, GroupForm.Item channel, String rechargeTitle, String rechargeMsg) {
        LoadingUtils.dismiss();
        PinVerifyDialog dialog = new PinVerifyDialog(this);
        dialog.setCancelable(false);
        dialog.bindPayment(option, amount, channel, rechargeTitle, rechargeMsg);
        dialog.setOnSuccessListener(this::goToSuccessPage);
        dialog.show();
        MainThread.postRunnableDelayed(dialog::resetPassword, 300L);
    }

    private void checkPayPwdAndPay() {
        // An absent Optional is treated the same as false, so the user is sent to set a pay
        // password.
        Optional<Boolean> optional = ActionGateway.getInstance().getPlatformStatus();
        if (optional.isPresent() && optional.get()) {
            BasePasswordDialog dialog = new TransferDialog(MallRechargeActivity.this);
            dialog.setCancelable(false);
            dialog.showAmount(amount);
            dialog.setMessage(popupMenu.getPayType());
            // The entered password goes straight to verifyPayPassword together with this dialog,
            // so that path can dismiss it.
            dialog.setListener(payPassword -> verifyPayPassword(payPassword, dialog));
            dialog.show();
            MainThread.postRunnableDelayed((dialog::clearPassword), 300L);
        } else {
            showSetPayPwdDialog();
        }
    }

    @Override
    protected void resetPaymentState() {
        goToSuccessPage();
    }

    /**
     * Writes the amount field inherited from the parent class, which every pay path here reads.
     */
    public void setOrderAmount(double orderAmount) {
        this.amount = orderAmount;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setChannelList(List<BankInfo> channelList) {
        this.channelList = channelList;
    }

    public void showPayMenu() {
        if (popupMenu == null) {
            // The popup is built once, on the first call, with the channelName current at that
            // moment; later calls reuse it.
            popupMenu = new PayMethodPopup(this, contentView, channelName);
        }
        useDefaultPay = true;
        // The listener is replaced on every call. Cancelling opens the channel list only when
        // channels exist; otherwise nothing changes.
        popupMenu.setListener(new PayMethodPopup.PayMethodListener() {
            @Override
            public void onCancel() {
                if (!channelList.isEmpty()) {
                    popupMenu.dismiss();
                    showChannelDialog(channelList);
                }
            }

            @Override
            public void onConfirm() {
                if (useDefaultPay) {
                    checkPayPwdAndPay();
                } else {
                    handlePayOption(selectedChannel);
                }
            }
        });
        popupMenu.showBalanceInfo(amount, orderNumber);
        popupMenu.show();
    }

    public void showChannelDialog(List<BankInfo> channelList) {
        if (channelDialog == null) {
            // The list passed on the first call is the one the popup keeps; later calls only show
            // the same instance again.
            channelDialog = new BankCardPopup(this, contentView, channelList, getString(2131821171), this);
        }
        channelDialog.show();
    }

    @Override
    public void onAddCardClick() {
        useDefaultPay = true;
        channelDialog.dismiss();
        // Puts the menu back to the default balance view after the card list closes.
        popupMenu.showBalanceInfo(amount, orderNumber);
        popupMenu.show();
    }

    @Override
    public void onCardSelected(BankInfo channel) {
        // If the amount is invalid, the card list stays open and nothing is recorded.
        if (!checkAmountValid()) {
            return;
        }
        useDefaultPay = false;
        selectedChannel = channel;
        channelDialog.dismiss();
        popupMenu.showBankInfo(amount, orderNumber, channel);
        popupMenu.show();
    }

    /**
     * Loading is shown up front. The branches that open BankCardActivity or meet an unknown bindId
     * dismiss it, while the request branches leave it to their callbacks.
     */
    private void handlePayOption(BankInfo option) {
        LoadingUtils.showLoading(this);
        BankCardBindInfo bankCardBindInfo = option.getBindInfo();
        switch (bankCardBindInfo.getBindType()) {
            case NO_BANK_CARD_NEEDED:
                //点击进行不需要绑卡的支付接口
                switch (bankCardBindInfo.getBindId()) {
                    case "alipay":
                    case "unionpay":
                        IoController.getInstance().runOnBackground(() ->
                                RemoteApi.getInstance().exchange(new MallRechargePayCallback(MallRechargeActivity.this, bankCardBindInfo),
                                        bankCardBindInfo, amount, null, orderNumber)
                        );
                        break;
                    default:
                        LoadingUtils.dismiss();
                        break;
                }
                break;
            case ONE_STEP_BIND_BANK_CARD:
                // With no bound card, the user is sent to bind one and no payment request is made.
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
                // An enabled card goes to onPaymentConfirmed; otherwise the inherited
                // requestRecharge starts the recharge.
                if (option.getBindCard().isEnabled()) {
                    LoadingUtils.dismiss();
                    onPaymentConfirmed(option, amount);
                } else {
                    requestRecharge(option, amount);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with code 1 comes from the success screen. With no data or an empty URL the
        // screen finishes; with a URL it is handed to onPayUrlResult.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                finish();
            } else if (StringUtils.isEmpty(data.getStringExtra("MALL_PAY_SUCCESS_URL"))) {
                finish();
            } else {
                onPayUrlResult(data.getStringExtra("MALL_PAY_SUCCESS_URL"));
            }
        } else {
            if (data == null) {
                return;
            }
            // Other results read the pay_result extra, matched without regard to case ("SUCCESS"
            // counts as success). Any other value leaves msg empty, so an empty toast is shown.
            String result = data.getExtras().getString("pay_result");
            String msg = "";
            if ("success".equalsIgnoreCase(result)) {
                msg = getString(R.string.pay_success);
                goToSuccessPage();
                finish();
            } else if ("fail".equalsIgnoreCase(result)) {
                msg = getString(2131820665);
            } else if ("cancel".equalsIgnoreCase(result)) {
                msg = getString(2131820639);
            }
            ToastUtils.showToastText(this, msg);
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onPaymentConfirmed(BankInfo bankInfo, double amount) {
    }

    public void onPayUrlResult(String url) {

    }

    @Override
    protected void onRightButtonClick() {

    }
}
