/*
 * Handles the reply to a web payment request for RechargeQuotaActivity. On kind 1 with a
 * KeywordForm, the keyword is stored as the activity's payType, and a full WebLoadActivity is
 * launched with the card's bind-info message and that keyword. Other kinds show network or
 * duplicate-request toasts, a payment-failure dialog, the server warning or the result's error
 * message. All of this runs on the main thread after the loading indicator is dismissed.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;
import wallet.form.KeywordForm;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 网页支付回调
 */
class RechargeQuotaWebCallback extends PaymentCallback {
    final RechargeQuotaActivity activity;
    final BankInfo quota;

    RechargeQuotaWebCallback(RechargeQuotaActivity activity, BankInfo quota) {
        this.activity = activity;
        this.quota = quota;
    }

    @Override
    public void onResult(FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable(activity) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        // 打开网页支付页面
                        if (result instanceof KeywordForm) {
                            KeywordForm keywordForm = (KeywordForm) result;
                            activity.payType = keywordForm.getKeyword();
                            // quota.getBindInfo() must not be null here. Its message and the
                            // keyword from the reply are the two strings passed to the web page,
                            // followed by three fixed flags.
                            WebLoadActivity.launchFull(activity, quota.getBindInfo().getMessage(),
                                    activity.payType,false,false,true);
                        }
                        break;
                    case -9:
                        ToastUtils.showToast(activity, R.string.network_error);
                        break;
                    case -1:
                        ToastUtils.showToast(activity, R.string.request_duplicate_loading);
                        break;
                    // Kind -3 reuses the activity's bind-card dialog, filled with the
                    // payment-failure title and message strings instead of card ones.
                    case -3:
                        activity.showBindCardDialog(R.string.title_wechat_payment_fail, R.string.msg_wechat_payment_fail);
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
