/*
 * Receives the reply to the pay-password reset request started by ConfirmPayPwdFragment. onResult
 * posts its work to the main thread, bound to the fragment's activity, and dismisses the loading
 * overlay there. It then branches on the form kind: 1 shows a success toast and finishes the host
 * activity, -1 shows the illegal-state toast, and any other kind goes to ErrorHandler.
 */
package com.melnorix.talkmessage.account.ui.fogetpaypwd;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class ResetPayPwdCallback extends PaymentCallback {

    final ConfirmPayPwdFragment fragment;

    ResetPayPwdCallback(ConfirmPayPwdFragment frag) {
        fragment = frag;
    }

    @Override
    public void onProgress(int i) {
        // The int is forwarded unchanged to ErrorHandler as a server error code. This method does
        // not dismiss the loading overlay.
        ErrorHandler.showServerError(fragment.getContext(), i);
    }

    @Override
    public void onResult(FormBase form) {
        // The cast requires the fragment's context to be an Activity. getContext() is read on the
        // calling thread, before the task is posted.
        MainThread.postActivityTask(new ActivityRunnable((Activity) fragment.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                int kind = form.getKind();
                if (kind == -1) {
                    ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.illegal_state));
                } else if (kind == 1) {
                    ToastUtils.showToast(fragment.getContext(), R.string.change_pay_pwd_success);
                    // Finishing the host activity ends the whole flow instead of returning to an
                    // earlier fragment.
                    fragment.getHostActivity().finish();
                } else {
                    ErrorHandler.showMessageError(fragment.getContext(), form);
                }
            }
        });
    }
}
