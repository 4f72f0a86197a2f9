/*
 * Handles the token request made before a red-packet send. Every outcome is posted to the main
 * thread and dismisses the loading indicator. Progress codes are logged, as are result kinds -1
 * and 0, and kind 1 opens the password dialog with the stored amount and remark when the platform
 * status holds a password value. Any other kind does nothing further.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.types.PaymentCallback;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.LoadingUtils;

import wallet.form.FormBase;

class TokenRequestCallback extends PaymentCallback {

    final SendRedPacketBaseActivity activity;
    final String remark;
    final double amount;

    TokenRequestCallback(SendRedPacketBaseActivity activity, double amount, String remark) {
        this.activity = activity;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void onProgress(final int progress) {

        // Even a failure only logs the code and removes the loader; no message is shown to the
        // user.
        MainThread.postActivityTask(new ActivityRunnable(activity) {

            @Override
            public void run() {
                AsyncLog.info("[https] [account] get token token onError: " + progress);
                LoadingUtils.dismiss();
            }
        });
    }

    @Override
    public void onResult(final FormBase result) {
        // The platform status is read on the calling thread before posting, and the task sees that
        // captured value.
        final Optional password = ActionGateway.getInstance().getPlatformStatus();

        MainThread.postActivityTask(new ActivityRunnable(activity) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // -1 and 0 are only logged, 1 continues with the password dialog
                switch (result.getKind()) {
                    case -1: {
                        AsyncLog.info("[https] [account] get token token: " + result.getLabel());
                    }
                    break;
                    case 0: {
                        AsyncLog.info("[https] [account] get token token: " + result.getLabel());
                    }
                    break;
                    case 1: {
                        // With kind 1 but no password value the flow stops quietly, as the loader
                        // is already dismissed.
                        if (password.isPresent()) {
                            activity.showPasswordDialog(password, amount, remark);
                        }
                    }
                    break;
                    // Unlisted kinds are ignored after the loader is dismissed.
                    default: {
                    }
                }
            }
        });
    }
}
