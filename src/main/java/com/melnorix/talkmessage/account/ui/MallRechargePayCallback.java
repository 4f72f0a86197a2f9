/*
 * Handles the reply to a mall-recharge payment request for a chosen BankCardBindInfo. On the main
 * thread it closes the loading indicator and branches on the result kind. On success with a
 * non-empty keyword, it hands the keyword to one of three flows chosen by the payment's bind id:
 * the activity's trade-result handler for "alipay", BalanceCache.startUnionPay for "unionpay", and
 * a full-screen WebLoadActivity for any other id. Error kinds show a toast, a warning or the
 * shared error message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.BankCardBindInfo;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.KeywordForm;

import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class MallRechargePayCallback extends PaymentCallback {
    final MallRechargeActivity activity;
    /**
     * The selected payment method: its bind id picks the follow-up flow, and its message is passed
     * to the web page.
     */
    final BankCardBindInfo payment;

    MallRechargePayCallback(MallRechargeActivity activity, BankCardBindInfo payment) {
        this.activity = activity;
        this.payment = payment;
    }

    @Override
    public void onResult(FormBase formBase) {
        MainThread.postActivityTask(new ActivityRunnable((Activity) this.activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (formBase.getKind()) {
                    case -9:
                        ToastUtils.showToast(MallRechargePayCallback.this.activity.getContext(), 2131820709);
                        return;
                    case -1:
                        ToastUtils.showToast(MallRechargePayCallback.this.activity.getContext(), 2131823331);
                        return;
                    case 0:
                        ErrorHandler.showMessageWarning(MallRechargePayCallback.this.activity.getContext(), formBase);
                        return;
                    case 1:
                        // A kind 1 reply that is not a KeywordForm, or whose keyword is empty,
                        // ends with nothing shown beyond the dismissed indicator.
                        if (formBase instanceof KeywordForm) {
                            KeywordForm form = (KeywordForm) formBase;
                            if (StringUtils.isEmpty(form.getKeyword())) {
                                return;
                            }
                            String bindId = MallRechargePayCallback.this.payment.getBindId();
                            int index = -1;
                            // The hash narrows the candidates and equals confirms the exact
                            // string, so index stays -1 for any other id, including one that only
                            // shares a hash.
                            switch (bindId.hashCode()) {
                                case -1414960566:
                                    if (bindId.equals("alipay")) {
                                        index = 0;
                                        break;
                                    }
                                    break;
                                case -296504455:
                                    if (bindId.equals("unionpay")) {
                                        index = 1;
                                        break;
                                    }
                                    break;
                            }
                            // Indexes 0 and 1 are the two known ids; -1 falls through to the web
                            // page.
                            switch (index) {
                                case 0:
                                    MallRechargePayCallback.this.activity.handleTradeResult(form.getKeyword());
                                    return;
                                case 1:
                                    BalanceCache.startUnionPay((Activity) MallRechargePayCallback.this.activity.getContext(), form.getKeyword());
                                    return;
                                default:
                                    // The payment's message and the keyword are passed to the web
                                    // page together with fixed flags.
                                    WebLoadActivity.launchFull((Activity) MallRechargePayCallback.this.activity.getContext(), MallRechargePayCallback.this.payment.getMessage(), form.getKeyword(), false, false, true);
                                    return;
                            }
                        }
                        return;
                    default:
                        // Every kind not handled above is reported using the form itself.
                        ErrorHandler.showMessageError(MallRechargePayCallback.this.activity.getContext(), formBase);
                        return;
                }
            }
        });
    }
}
