/*
 * Runs on the UI thread after WithdrawCallback fetches the platform status in the background, and
 * first closes the retry dialog it was given. A present, true status opens ForgetPayPwdActivity;
 * an absent or false one shows a new dialog whose confirm button opens SettingPayPwdActivity.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;
import android.content.Intent;

import app.cache.ActivityRunnable;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.account.ui.fogetpaypwd.ForgetPayPwdActivity;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

class PayPasswordCheckTask extends ActivityRunnable {

    final MarginTextDialog dialog;
    final Optional<Boolean> passwordSet;
    final WithdrawCallback parent;

    PayPasswordCheckTask(WithdrawCallback parent, Context context, MarginTextDialog dialog, Optional<Boolean> passwordSet) {
        super(context);
        this.parent = parent;
        this.dialog = dialog;
        this.passwordSet = passwordSet;
    }

    @Override
    public void run() {
        dialog.dismiss();
        // Optional.absent is treated like false, so an unknown status leads to the set-password
        // prompt.
        if (passwordSet.isPresent() && passwordSet.get()) {
            parent.activity.startActivity(new Intent(parent.activity.getContext(), com.melnorix.talkmessage.account.ui.fogetpaypwd.ForgetPayPwdActivity.class));
        } else {
            // This local dialog shadows the field, which was already dismissed above.
            MarginTextDialog dialog = new MarginTextDialog(parent.activity.getContext());
            dialog.setTitleRes(2131820685);
            dialog.getCancelButton().setText(2131822839);
            dialog.setConfirmListener(view -> parent.activity.startActivity(new Intent(parent.activity.getContext(), com.melnorix.talkmessage.account.ui.SettingPayPwdActivity.class)));
            dialog.show();
        }
    }
}
