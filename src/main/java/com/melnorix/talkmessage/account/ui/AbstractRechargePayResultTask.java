/*
 * Acts on the outcome of an Alipay payment that arrives as a Message, and runs on the activity's
 * context. message.obj is expected to be a Map of String to String, which AlipayPayResult wraps so
 * the result status can be read. Success only resets the activity's payment state, and every other
 * status is reported to the user with a toast.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;
import android.os.Message;

import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.b.a.c.AlipayPayResult;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Map;

/**
 * 支付宝支付结果处理任务
 */
class AbstractRechargePayResultTask extends ActivityRunnable {
    final AbstractRechargeActivity activity;
    final Message message;

    AbstractRechargePayResultTask(AbstractRechargeActivity activity, Context context, Message msg) {
        super(context);
        this.activity = activity;
        this.message = msg;
    }

    @Override
    public void run() {
        // The unchecked cast throws ClassCastException when obj is not a Map. The status read from
        // it must not be null, because a switch on a null String throws NullPointerException.
        @SuppressWarnings("unchecked")
        AlipayPayResult result = new AlipayPayResult((Map<String, String>) message.obj);
        String status = result.getResultStatus();
        switch (status) {
            case "9000":
                // 支付宝支付成功
                activity.resetPaymentState();
                break;
            case "6001":
                // 用户中途取消
                ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.cancel_buy));
                break;
            case "6002":
                // 网络连接出错
                ToastUtils.showToast(activity.getContext(), R.string.net_error);
                break;
            case "8000":
                // 等待支付结果确认
                ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.alipay_waiting));
                break;
            // Any status not listed above, for example "4000", falls here and is reported as a
            // failure.
            default:
                // 支付失败
                ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.alipay_fail));
                break;
        }
    }
}
