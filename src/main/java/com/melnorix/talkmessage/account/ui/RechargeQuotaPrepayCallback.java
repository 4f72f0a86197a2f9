/*
 * Handles the reply to a recharge pre-payment request and opens payment verification when it
 * succeeds. The constructor keeps the chosen BankInfo and amount so the verify dialog can be shown
 * for that card and sum. On kind 1 with a DescriptionForm, the description becomes the activity's
 * payType and is passed on together with the card's bind info. The other kinds show toasts, the
 * warning or the error message.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;
import wallet.form.DescriptionForm;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 充值准备支付回调
 */
class RechargeQuotaPrepayCallback extends PaymentCallback {
    final RechargeQuotaActivity activity;
    final BankInfo quota;
    final double amount;

    RechargeQuotaPrepayCallback(RechargeQuotaActivity activity,
            BankInfo quota, double amount) {
        this.activity = activity;
        this.quota = quota;
        this.amount = amount;
    }

    @Override
    public void onResult(FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable(activity) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        // A kind-1 result of any other form type shows nothing once the loading
                        // indicator is dismissed.
                        if (result instanceof DescriptionForm) {
                            // 准备支付成功，进入支付验证
                            DescriptionForm descriptionForm = (DescriptionForm) result;
                            // payType is stored on the activity before the dialog opens, so later
                            // steps read the same value that is passed to showVerifyDialog.
                            activity.payType = descriptionForm.getDescription();
                            BankCardBindInfo bindInfo = quota.getBindInfo();
                            activity.showVerifyDialog(bindInfo, amount, quota.getBindCard(), activity.payType, null);
                        }
                        break;
                    // Kinds -1 and -9 show fixed toasts and 0 shows the server warning. Anything
                    // else, for example -3, shows the result's error message.
                    case -1:
                        ToastUtils.showToast(activity, R.string.request_duplicate_loading);
                        break;
                    case -9:
                        ToastUtils.showToast(activity, R.string.network_error);
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity, result);
                        break;
                    default:
                        ErrorHandler.showMessageError(activity,result);
                        break;
                }
            }
        });
    }
}
