/*
 * Handles the server's answer to a recharge payment request and sends it to the matching payment
 * channel. The constructor keeps the BankCardBindInfo of the chosen card, whose bind id later
 * picks the channel. On kind 1 with a non-empty keyword, the keyword is stored as the activity's
 * payType. It is then used either for the Alipay trade or to start a UnionPay payment. Failure
 * kinds show toasts or dialogs.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.GlLimits;
import app.cache.MainThread;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.KeywordForm;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 充值支付结果回调
 */
class RechargeQuotaPayCallback extends PaymentCallback {
    final RechargeQuotaActivity activity;
    final BankCardBindInfo payTask;

    RechargeQuotaPayCallback(RechargeQuotaActivity activity,
            BankCardBindInfo task) {
        this.activity = activity;
        this.payTask = task;
    }

    @Override
    public void onResult(FormBase result) {
        // Results for a dead activity are dropped before anything is posted to the main thread,
        // and again inside the posted task.
        if (GlLimits.isActivityDead((Activity) activity.getContext())) {
            return;
        }
        // The bind info is held in a local so the lambda captures it directly.
        BankCardBindInfo bindInfo = this.payTask;
        MainThread.postRunnable(() -> {
            if (GlLimits.isActivityDead((Activity) activity.getContext())) {
                return;
            }
            LoadingUtils.dismiss();
            switch (result.getKind()) {
                case 1:
                    // A kind-1 result that is not a KeywordForm does nothing beyond dismissing the
                    // loading indicator.
                    if (result instanceof KeywordForm) {
                        KeywordForm keywordForm = (KeywordForm) result;
                        // An empty keyword returns from the task without changing payType or
                        // starting any payment.
                        if (StringUtils.isEmpty(keywordForm.getKeyword())) {
                            return;
                        }
                        activity.payType = keywordForm.getKeyword();
                        // payType is set before this switch. A bind id other than "alipay" or
                        // "unionpay" therefore still updates it, but starts no payment.
                        switch (bindInfo.getBindId()) {
                            case "alipay":
                                activity.handleTradeResult(keywordForm.getKeyword());
                                break;
                            case "unionpay":
                                // The activity's context must be an Activity for this cast to
                                // succeed and UnionPay to start.
                                BalanceCache.startUnionPay((Activity) activity.getContext(), keywordForm.getKeyword());
                                break;
                        }
                    }
                    break;
                // Kinds -1, -9 and 0 show fixed toasts or the warning; any other kind shows the
                // result's error message.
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
        });
    }
}
