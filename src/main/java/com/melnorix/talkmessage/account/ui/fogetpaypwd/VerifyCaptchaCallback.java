/*
 * Handles the reply to the captcha check from ResetPayPwdCaptchaFragment. On the main thread it
 * dismisses the loading overlay. Any kind other than 1, including -1, goes to ErrorHandler. Kind 1
 * stops the resend countdown and opens SetPayPwdFragment with the checked captcha under
 * "ACCOUNT_CAPTCHA".
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.app.Activity;
import android.os.Bundle;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

class VerifyCaptchaCallback extends PaymentCallback {
    final ResetPayPwdCaptchaFragment fragment;
    /**
     * The exact trimmed code that was sent, kept so it can be forwarded after a successful check.
     */
    final String captcha;

    VerifyCaptchaCallback(ResetPayPwdCaptchaFragment fragment, String captcha) {
        this.fragment = fragment;
        this.captcha = captcha;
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
                if (form.getKind() != 1) {
                    ErrorHandler.showMessageError(fragment.getContext(), form);
                } else {
                    // Stops the countdown before leaving the captcha screen, so timer ticks no
                    // longer update its resend button.
                    fragment.stopCountdown();
                    Bundle args = new Bundle();
                    args.putString("ACCOUNT_CAPTCHA", captcha);
                    fragment.startFragment(new SetPayPwdFragment(), args, 17);
                }
            }
        });
    }
}
