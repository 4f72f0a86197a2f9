/*
 * Handles the reply to a recharge-order request started by MallRechargeHelper. The constructor
 * captures the amount and three strings from the request. When the reply is a success with at
 * least one group, those values and the converted channel list are pushed into
 * MallRechargeActivity and the pay menu opens. Every other kind ends in a toast or a warning, and
 * the loading indicator is closed on the callback thread before the UI work is posted to the main
 * thread.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import java.util.List;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.GroupForm;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.pay.api.BankInfo;

class MallRechargeOrderCallback extends PaymentCallback {
    /**
     * Kept as a double, while the request itself sent a float copy.
     */
    final double amount;
    final String channelCode;
    final String channelName;
    final MallRechargeHelper parent;
    /**
     * Filled from the request's title by MallRechargeHelper, and later set as the activity's order
     * number.
     */
    final String payee;

    MallRechargeOrderCallback(MallRechargeHelper parent, double amount, String payee, String channelCode, String channelName) {
        this.parent = parent;
        this.amount = amount;
        this.payee = payee;
        this.channelCode = channelCode;
        this.channelName = channelName;
    }

    @Override
    public void onProgress(int error) {
        LoadingUtils.dismiss();
        // Runs directly on the callback thread, with no posting to the main thread, unlike
        // onResult.
        ErrorHandler.showServerError(this.parent.activity, error);
    }

    @Override
    public void onResult(FormBase formBase) {
        // Runs on the callback thread, before the task is posted.
        LoadingUtils.dismiss();
        // Copied to a final local so the inner runnable can use it.
        final FormBase formBase2 = formBase;
        MainThread.postActivityTask(new ActivityRunnable(this.parent.activity) {
            @Override
            public void run() {
                String str;
                switch (formBase2.getKind()) {
                    case -9:
                        Context context = MallRechargeOrderCallback.this.parent.activity;
                        str = MallRechargeOrderCallback.this.parent.activity.getString(2131820670);
                        ToastUtils.showToastText(context, str);
                        return;
                    case 0:
                        ErrorHandler.showMessageWarning(MallRechargeOrderCallback.this.parent.activity, formBase2);
                        return;
                    case 1:
                        ImmutableList<GroupForm.Group> groupList = ((GroupForm) formBase2).getGroups();
                        // A null list and an empty list both end in a toast, so the pay menu never
                        // opens without channels.
                        if (groupList == null || groupList.isEmpty()) {
                            ToastUtils.showToastText(MallRechargeOrderCallback.this.parent.activity, MallRechargeOrderCallback.this.parent.activity.getString(2131820672));
                            return;
                        }
                        // QuotaConverter turns the groups into BankInfo entries for the channel
                        // list.
                        List<BankInfo> orderInfo = QuotaConverter.convert(groupList);
                        MallRechargeOrderCallback.this.parent.activity.setChannelList(orderInfo);
                        MallRechargeOrderCallback.this.parent.activity.setOrderAmount(MallRechargeOrderCallback.this.amount);
                        MallRechargeOrderCallback.this.parent.activity.setOrderNumber(MallRechargeOrderCallback.this.payee);
                        MallRechargeOrderCallback.this.parent.activity.setChannelCode(MallRechargeOrderCallback.this.channelCode);
                        MallRechargeOrderCallback.this.parent.activity.setChannelName(MallRechargeOrderCallback.this.channelName);
                        // Called last, so the menu opens only after the channel list, amount,
                        // order number and channel fields are all set.
                        MallRechargeOrderCallback.this.parent.activity.showPayMenu();
                        return;
                    default:
                        Context context2 = MallRechargeOrderCallback.this.parent.activity;
                        // The server label is preferred; an empty label falls back to a fixed
                        // resource string.
                        if (StringUtils.isEmpty(formBase2.getLabel())) {
                            str = MallRechargeOrderCallback.this.parent.activity.getString(2131820697);
                        } else {
                            str = formBase2.getLabel();
                        }
                        ToastUtils.showToastText(context2, str);
                        return;
                }
            }
        });
    }
}
