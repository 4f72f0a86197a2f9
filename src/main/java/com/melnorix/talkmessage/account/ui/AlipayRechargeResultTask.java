/*
 * Acts on the result of an Alipay client payment for RechargeActivity, read from a Message whose
 * obj holds the Alipay result map. The status string decides what happens. On success it confirms,
 * refreshes the balance, opens the success screen and closes the recharge screen. For cancel,
 * network error, pending or any other status it only shows a toast.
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
 * 支付宝客户端支付回调任务
 */
class AlipayRechargeResultTask extends ActivityRunnable {
    final RechargeActivity activity;
    final Message message;

    AlipayRechargeResultTask(RechargeActivity activity, Context context,
            Message message) {
        super(context);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        @SuppressWarnings("unchecked")
        AlipayPayResult result = new AlipayPayResult((Map<String, String>) message.obj);
        String status = result.getResultStatus();
        // Each status is compared as an exact string, so an unknown status such as "4000" reaches
        // the final failure branch. A null status throws NullPointerException on this equals call.
        if (status.equals("9000")) {
            // 支付宝支付成功
            ToastUtils.showToast(activity.getContext(), R.string.alipay_success);
            // The balance refresh and the success screen, which receives "alipay" as the account,
            // both run before finish(), while the activity is still alive.
            activity.refreshBalance();
            activity.goToSuccessByAccount("alipay");
            activity.finish();
        } else if (status.equals("6001")) {
            // 用户中途取消
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.cancel_buy));
        } else if (status.equals("6002")) {
            // 网络连接出错
            ToastUtils.showToast(activity.getContext(), R.string.net_error);
        } else if (status.equals("8000")) {
            // 等待支付结果确认
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.alipay_waiting));
        } else {
            // 支付失败
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.alipay_fail));
        }
    }
}
