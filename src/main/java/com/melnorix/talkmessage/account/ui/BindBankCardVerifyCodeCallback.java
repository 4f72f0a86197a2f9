/*
 * Handles the reply to a request for a bank-binding verification code. On success it records the
 * request time under the key "BindBankCardVerifyCodeActivity" and starts the activity's countdown.
 * Kind -1 shows the duplicate-request toast, and other kinds show the result's error message. All
 * UI work runs in a task posted to the main thread, after the loading indicator is dismissed.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.login.RequestTimeTracker;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 发送验证码回调
 */
class BindBankCardVerifyCodeCallback extends PaymentCallback {
    final BindBankCardVerifyCodeActivity activity;

    BindBankCardVerifyCodeCallback(BindBankCardVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        // The timestamp is stored only on success, so a failed or duplicate
                        // request leaves the earlier time in the tracker.
                        RequestTimeTracker.getInstance().markTime("BindBankCardVerifyCodeActivity");
                        activity.startCountdown();
                        break;
                    case -1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.request_duplicate_loading));
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                        break;
                }
            }
        });
    }
}
