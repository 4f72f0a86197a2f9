/*
 * Turns the payment result carried in a Message's obj map into UI feedback for the red-packet send
 * screen, running as an activity task. Status "9000" is the only one that goes on: it shows a
 * success toast, parses the result text with BalanceCache and passes it to the activity together
 * with the order number and channel captured at construction. Every other status ends the flow
 * with a toast: cancel, network unavailable, paying, or a generic failure for any code not listed.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;
import android.os.Message;

import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.b.a.c.AlipayPayResult;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Map;

class AlipayResultTask extends ActivityRunnable {
    final SendRedPacketBaseActivity activity;
    final String orderNo;
    final Message message;
    final String channel;

    AlipayResultTask(SendRedPacketBaseActivity activity, Context ctx, Message msg, String orderNo, String channel) {
        super(ctx);

        this.activity = activity;
        this.message = msg;
        this.orderNo = orderNo;
        this.channel = channel;
    }

    @Override
    public void run() {
        // message.obj must hold the result map; a non-map obj fails this cast before any toast is
        // shown.
        AlipayPayResult payResult = new AlipayPayResult((Map) this.message.obj);
        String resultStatus = payResult.getResultStatus();
        if (resultStatus.equals("9000")) {
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.purchase_suc));
            // The raw result text is parsed into the JSON handed on, so the activity never sees
            // the unparsed string.
            String resultInfo = payResult.getResult();
            String resultJson = BalanceCache.parseResult(resultInfo);
            // orderNo and channel come from the constructor, not from the payment result, so the
            // caller must supply the ones the payment was started with.
            activity.sendWithVerifyCode(orderNo, resultJson, channel);

        } else if (resultStatus.equals("6001")) {
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.cancel));
        } else if (resultStatus.equals("6002")) {
            ToastUtils.showToast(activity.getContext(), R.string.network_unavailable);
        } else if (resultStatus.equals("8000")) {
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.paying));
        } else {
            ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.purchase_failed));
        }
    }
}
