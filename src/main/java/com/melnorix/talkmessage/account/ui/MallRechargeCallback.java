/*
 * Handles the reply to a recharge request on the UI thread: it closes the loading indicator, then
 * acts on the result kind. A kind-1 ValueForm passes the stored account's bind info and card, the
 * amount and the returned value to the activity's confirmation dialog. Other kinds show a toast or
 * an ErrorHandler message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import wallet.form.FormBase;
import wallet.form.ValueForm;

/**
 * 充值回调
 */
class MallRechargeCallback extends PaymentCallback {

    final MallRechargeActivity activity;
    final BankInfo account;
    final double amount;

    MallRechargeCallback(MallRechargeActivity activity, BankInfo account, double amount) {
        this.activity = activity;
        this.account = account;
        this.amount = amount;
    }

    @Override
    public void onResult(final FormBase result) {
        // All UI work is posted as an activity task tied to the activity's context, not run on the
        // calling thread.
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case -9:
                        com.melnorix.talkmessage.utils.ToastUtils.showToast(activity.getContext(), 2131820709);
                        break;
                    case -1:
                        ToastUtils.showToast(activity.getContext(), 2131823331);
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    case 1:
                        // A kind-1 result of any other form type only dismisses the loading
                        // indicator.
                        if (result instanceof ValueForm) {
                            ValueForm form = (ValueForm) result;
                            activity.showPayConfirmDialog(account.getBindInfo(), amount
                                    , account.getBindCard(), form.getValue(), null);
                        }
                        break;
                    default:
                        // Any kind not listed above is shown as an error.
                        ErrorHandler.showMessageError(activity.getContext(), result);
                }
            }
        });
    }
}
