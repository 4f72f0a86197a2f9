/*
 * A main-thread task for WithdrawActivity that continues a withdrawal from an Optional. A present
 * value goes straight to onPayPasswordChecked, while an absent one shows the loading indicator and
 * starts checkPayPassword.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.LoadingUtils;

class WithdrawResultTask extends ActivityRunnable {
    final WithdrawActivity activity;
    final Optional optionalResult;

    WithdrawResultTask(WithdrawActivity activity, Context context, Optional optional) {
        super(context);
        this.activity = activity;
        this.optionalResult = optional;
    }

    @Override
    public void run() {
        if (this.optionalResult.isPresent()) {
            this.activity.onPayPasswordChecked(this.optionalResult);
            return;
        }
        // Loading is shown before the check begins, so the indicator covers the request it starts.
        LoadingUtils.showLoading(this.activity.getContext());
        this.activity.checkPayPassword();
    }
}
