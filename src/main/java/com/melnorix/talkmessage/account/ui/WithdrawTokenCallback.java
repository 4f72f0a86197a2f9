/*
 * Handles the reply to a token request made during a withdrawal. onResult reads the platform
 * status Optional from ActionGateway before posting to the main thread. There it closes the
 * loading indicator and, only for kind 1 with a present value, passes the value to
 * WithdrawActivity.onPayPasswordChecked. Kinds -1 and 0 are logged, other kinds only close the
 * indicator, and onProgress logs the error code and closes the indicator on the main thread.
 */
package com.melnorix.talkmessage.account.ui;

import com.google.common.base.Optional;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.facade.ActionGateway;
import app.log.AsyncLog;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.utils.LoadingUtils;

class WithdrawTokenCallback extends PaymentCallback {
    final WithdrawActivity activity;

    WithdrawTokenCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int error) {
        final int i = error;
        MainThread.postActivityTask(new ActivityRunnable(this.activity.getContext()) {
            @Override
            public void run() {
                AsyncLog.info("[https] [account] get token token onError: " + i);
                LoadingUtils.dismiss();
            }
        });
    }

    @Override
    public void onResult(FormBase formBase) {
        // Read on the callback thread; the runnable works on this snapshot.
        Optional token = ActionGateway.getInstance().getPlatformStatus();
        final Optional optional = token;
        final FormBase formBase2 = formBase;
        MainThread.postActivityTask(new ActivityRunnable(this.activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (formBase2.getKind()) {
                    case -1:
                        AsyncLog.info("[https] [account] get token token: " + formBase2.getLabel());
                        return;
                    case 0:
                        AsyncLog.info("[https] [account] get token token: " + formBase2.getLabel());
                        return;
                    case 1:
                        // An absent status on success does nothing further.
                        if (optional.isPresent()) {
                            WithdrawTokenCallback.this.activity.onPayPasswordChecked(optional);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }
}
