/*
 * A main-thread task for TransferMoneyActivity that picks the next transfer step from an Optional.
 * Present data opens the transfer sheet with the amount and remark. Absent data closes the loading
 * indicator and starts payment verification instead.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.LoadingUtils;

class PendingTransferTask extends ActivityRunnable {
    final TransferMoneyActivity activity;
    final Optional optionalData;
    final double amount;
    final String remark;

    PendingTransferTask(TransferMoneyActivity activity, Context context, Optional optional, double amount, String remark) {
        super(context);
        this.activity = activity;
        this.optionalData = optional;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void run() {
        // The loading indicator is closed only on the absent branch; the sheet branch leaves it as
        // it is.
        if (this.optionalData.isPresent()) {
            this.activity.showTransferSheet(this.optionalData, this.amount, this.remark);
        } else {
            LoadingUtils.dismiss();
            this.activity.verifyTransferPayment(this.amount, this.remark);
        }
    }
}
