/*
 * Handles the reply to a token request made before a transfer. onResult reads the platform status
 * Optional from ActionGateway on the callback thread. Then, on the main thread, it closes the
 * loading indicator and, only for kind 1 with a present value, opens the transfer sheet with the
 * captured amount and remark. Kinds -1 and 0 are only logged, and onProgress logs the error code
 * and closes the indicator.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.LoadingUtils;

class TransferTokenCallback extends PaymentCallback {
    final TransferMoneyActivity activity;
    final double amount;
    final String remark;

    TransferTokenCallback(TransferMoneyActivity activity, double amount, String remark) {
        this.activity = activity;
        this.amount = amount;
        this.remark = remark;
    }

    @Override
    public void onProgress(int error) {
        final int i = error;
        MainThread.postActivityTask(new ActivityRunnable(this.activity) {
            @Override
            public void run() {
                AsyncLog.info("[https] [account] get token token onError: " + i);
                LoadingUtils.dismiss();
            }
        });
    }

    @Override
    public void onResult(FormBase formBase) {
        // Read once, before posting, so the runnable works on this snapshot.
        Optional token = ActionGateway.getInstance().getPlatformStatus();
        final Optional optional = token;
        final FormBase formBase2 = formBase;
        MainThread.postActivityTask(new ActivityRunnable(this.activity) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // Kinds other than -1, 0 and 1 match no case and only close the indicator.
                switch (formBase2.getKind()) {
                    case -1:
                        AsyncLog.info("[https] [account] get token token: " + formBase2.getLabel());
                        return;
                    case 0:
                        AsyncLog.info("[https] [account] get token token: " + formBase2.getLabel());
                        return;
                    case 1:
                        // An absent status on success shows nothing further.
                        if (optional.isPresent()) {
                            TransferTokenCallback.this.activity.showTransferSheet(optional, TransferTokenCallback.this.amount, TransferTokenCallback.this.remark);
                            return;
                        }
                        return;
                }
            }
        });
    }
}
