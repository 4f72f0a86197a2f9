/*
 * Handles the reply to the captcha send request from ResetPayPwdCaptchaFragment. On the main
 * thread it dismisses the loading overlay and branches on the form kind. Kind 1 records the send
 * time under "ResetPayPwdCaptchaFragment" and starts the resend countdown, -1 shows the
 * illegal-state toast, and any other kind goes to ErrorHandler.
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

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

class SendCaptchaCallback extends PaymentCallback {

    final ResetPayPwdCaptchaFragment fragment;

    SendCaptchaCallback(ResetPayPwdCaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int i) {
        ErrorHandler.showServerError(fragment.getContext(), i);
    }

    @Override
    public void onResult(FormBase form) {
        MainThread.postActivityTask(new ActivityRunnable((Activity) fragment.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                int kind = form.getKind();
                if (kind == -1) {
                    ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.illegal_state));
                } else if (kind == 1) {
                    // markTime must come before startCountdown so that the first tick, which has
                    // no delay, measures from this send. The key string must equal the one
                    // tickCountdown reads.
                    RequestTimeTracker.getInstance().markTime("ResetPayPwdCaptchaFragment");
                    fragment.startCountdown();
                } else {
                    ErrorHandler.showMessageError(fragment.getContext(), form);
                }
            }
        });
    }
}
