/*
 * Handles the server's reply to the final pay-password update from ConfirmPayPwdFragment. It moves
 * the UI work to MainThread and closes the whole flow on success.
 */
package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class ResetPayPwdConfirmCallback extends PaymentCallback {

    final ConfirmPayPwdFragment fragment;

    ResetPayPwdConfirmCallback(ConfirmPayPwdFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(FormBase form) {
        // The fragment's context is cast to Activity, so the fragment must still be attached when
        // the reply comes.
        ActivityRunnable action = new ActivityRunnable((Activity) fragment.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // Kind 1 toasts success and finishes the host activity, ending the flow. Kind -2
                // shows the no-network hint. Any other kind goes to ErrorHandler.showMessageError.
                switch (form.getKind()){
                    case 1:
                        ToastUtils.showToast(fragment.getContext(), R.string.setting_pay_pwd_success);
                        fragment.getHostActivity().finish();
                        break;
                    case -2:
                        ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.app_no_network_hint));
                        break;
                    default:
                        ErrorHandler.showMessageError(fragment.getContext(), form);
                        break;
                }
            }
        };
        MainThread.postActivityTask(action);
    }

    @Override
    public void onProgress(int statusCode) {
        // Progress status codes go straight to ErrorHandler on the calling thread.
        ErrorHandler.showServerError(fragment.getContext(), statusCode);
    }



}
