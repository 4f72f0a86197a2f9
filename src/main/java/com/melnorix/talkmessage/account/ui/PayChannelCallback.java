/*
 * Handles the reply to a payment-channel request on the UI thread: it closes the loading
 * indicator, then routes by result kind. A kind-1 KeywordForm's keyword is handed off by the
 * account's bind id to the activity, to BalanceCache, or to a full-screen WebLoadActivity titled
 * with the bind message. Kind -3 asks the activity for its bind-card dialog, and the rest become
 * toasts or ErrorHandler messages.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import wallet.form.FormBase;
import wallet.form.KeywordForm;

class PayChannelCallback extends PaymentCallback {

    final MallRechargeActivity activity;
    final BankInfo account;

    PayChannelCallback(MallRechargeActivity activity, BankInfo account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResult(final FormBase result) {
        // Unlike MallRechargeCallback, the task is tied to the activity itself rather than to its
        // context.
        MainThread.postActivityTask(new ActivityRunnable(activity) {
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
                    case -3:
                        activity.showBindCardDialog(2131820699, 2131820700);
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    case 1:
                        if (result instanceof KeywordForm) {
                            KeywordForm form = (KeywordForm) result;
                            // An empty keyword ends the task with nothing shown, because return
                            // leaves run and not just the switch.
                            if (StringUtils.isEmpty(form.getKeyword())) {
                                return;
                            }
                            // Bind ids other than the two matched here open the web page, titled
                            // with the bind info message.
                            switch (account.getBindInfo().getBindId()) {
                                case "alipay":
                                    activity.handleTradeResult(form.getKeyword());
                                    break;
                                case "unionpay":
                                    BalanceCache.startUnionPay((Activity) activity.getContext(), form.getKeyword());
                                    break;
                                default:
                                    String title = account.getBindInfo().getMessage();
                                    WebLoadActivity.launchFull((Activity) activity.getContext(), title, form.getKeyword(), false, false, true);
                                    break;
                            }
                        }
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                }
            }
        });
    }
}
