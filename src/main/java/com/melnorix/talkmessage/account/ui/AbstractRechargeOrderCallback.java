/*
 * Handles the server's reply to a recharge order request for an AbstractRechargeActivity. The
 * constructor stores the activity together with the chosen BankInfo and amount, so a successful
 * reply can open the payment dialog for that exact card and sum. onResult moves onto the main
 * thread before touching the UI, then picks one of four reactions from the result's kind.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 充值订单结果回调
 */
class AbstractRechargeOrderCallback extends PaymentCallback {
    final AbstractRechargeActivity activity;
    final BankInfo quota;
    final double amount;

    AbstractRechargeOrderCallback(AbstractRechargeActivity activity, BankInfo quota, double amount) {
        this.activity = activity;
        this.quota = quota;
        this.amount = amount;
    }

    @Override
    public void onResult(FormBase result) {
        // The dialog and toasts are shown from a task posted through MainThread, not from the
        // callback itself. The task is bound to the activity's context, which is cast to Activity
        // and so must be one.
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                // The loading indicator is dismissed before the switch, so every kind clears it,
                // including unknown ones.
                LoadingUtils.dismiss();
                // Kind 1 continues to payment with the stored card and amount. Kind 0 shows the
                // server's warning, -9 shows the network-error toast, and any other kind shows the
                // error message from the result.
                switch (result.getKind()) {
                    case 1:
                        activity.showPaymentDialog(quota, amount);
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    case -9:
                        ToastUtils.showToast(activity.getContext(), R.string.network_error);
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                        break;
                }
            }
        });
    }
}
