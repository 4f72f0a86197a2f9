/*
 * Base for recharge screens. Subclasses decide what happens once a card password is confirmed and
 * how payment state resets, while the shared helpers here run network work on a background thread
 * and show the dialogs. requestRecharge asks the remote API to bind the card, with an order
 * callback. handleTradeResult requests payment for a trade number off the main thread, wraps the
 * result in a message with what 291 and posts it back through MainThread. showPaymentDialog clears
 * any loading indicator and calls onPaymentConfirmed when the password succeeds.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import app.cache.MainThread;

import com.melnorix.talkmessage.account.ui.payment.CardPasswordDialog;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public abstract class AbstractRechargeActivity extends ShanLiaoActivityWithCreate {
    /**
     * Recharge amount. checkAmountValid rejects zero and negatives: 0.0 shows a toast and returns
     * false, while 0.01 passes.
     */
    protected double amount;

    protected abstract void onPaymentConfirmed(BankInfo bankInfo, double rechargeAmount);
    protected abstract void resetPaymentState();

    protected void handleTradeResult(String tradeNumber) {
        IoController.getInstance().runOnBackground(() -> {
            ActivityHelper.getInstance().getActivity();
            Message message = new Message();
            message.what = 291;
            // requestPayment runs here on the background thread, and its result becomes the
            // payload the posted task reads.
            message.obj = BalanceCache.requestPayment((Activity) getContext(), tradeNumber);
            // the payment result is handed back to the main thread
            MainThread.postActivityTask(new AbstractRechargePayResultTask(this, (Activity) getContext(), message));
        });
    }

    protected boolean checkAmountValid() {
        if (amount <= 0.0d) {
            ToastUtils.showToastText(this, getString(2131820562));
            return false;
        }
        return true;
    }

    protected void requestRecharge(BankInfo bankInfo, double rechargeAmount) {
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().bindCard(new AbstractRechargeOrderCallback(this, bankInfo, rechargeAmount), bankInfo.getBindCard().getId(), bankInfo.getBindInfo()));
    }

    protected void showBindCardDialog(int titleId, int messageId) {
        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.getConfirmButton().setText(2131820698);
        dialog.setMessageRes(titleId);
        dialog.getCancelButton().setText(messageId);
        dialog.setConfirmListener(view -> gotoActivity(new Intent(getContext(), BankCardActivity.class)));
        dialog.show();
    }

    protected void showPaymentDialog(BankInfo bankInfo, double rechargeAmount) {
        LoadingUtils.dismiss();
        CardPasswordDialog dialog = new CardPasswordDialog(this);
        dialog.setCancelable(false);
        dialog.setCard(bankInfo);
        dialog.setOnSuccessListener(() -> onPaymentConfirmed(bankInfo, rechargeAmount));
        dialog.show();
        // Schedules clearPassword on the main thread 300 ms after show, so whatever is in the
        // field at that moment is removed.
        MainThread.postRunnableDelayed(dialog::clearPassword, 300L);
    }
}
