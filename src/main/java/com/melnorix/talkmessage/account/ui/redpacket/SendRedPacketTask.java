/*
 * Continues a red-packet send on the activity: with a password value present it opens the password
 * dialog with the amount and remark, otherwise it shows the loading indicator and requests the
 * transfer directly.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.LoadingUtils;

class SendRedPacketTask extends ActivityRunnable {

    final SendRedPacketBaseActivity activity;
    final Optional password;
    final String remark;
    final double amount;

    SendRedPacketTask(SendRedPacketBaseActivity activity, Context ctx, Optional password, double amount, String remark) {
        super(ctx);
        this.activity = activity;
        this.password = password;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void run() {
        // The dialog path shows no loader here, while the direct path shows one before the request
        // starts.
        if (password.isPresent()) {
            activity.showPasswordDialog(this.password, this.amount, this.remark);
        } else {
            LoadingUtils.showLoading(activity);
            activity.requestTransfer(this.amount, this.remark);
        }
    }
}
