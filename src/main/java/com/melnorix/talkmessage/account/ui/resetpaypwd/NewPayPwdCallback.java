/*
 * Receives the server's answer to the password entered in NewPayPwdFragment. On the UI side it
 * either shows an error or opens VerifyPayPwdFragment with that password as ACCOUNT_PAY_PWD.
 */
package com.melnorix.talkmessage.account.ui.resetpaypwd;

import android.app.Activity;
import android.os.Bundle;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class NewPayPwdCallback extends PaymentCallback {

    final NewPayPwdFragment fragment;
    /**
     * The submitted password, kept so it can be passed on when the check succeeds.
     */
    final String password;

    NewPayPwdCallback(NewPayPwdFragment fragment, String password){
        super();
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onResult(FormBase form) {
        // The work is wrapped in an ActivityRunnable on the fragment's activity and handed to
        // MainThread.postActivityTask. The fragment's context must still be an Activity when the
        // result arrives, or the cast fails.
        ActivityRunnable action = new ActivityRunnable((Activity) fragment.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // Kinds -3, -2 and -1 show their own toasts and return, and 1 moves on. Any other
                // kind, for example 0, leaves the switch and reaches
                // ErrorHandler.showMessageError.
                switch (form.getKind()){
                    case -3:
                        ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.payment_permission_denied));
                        return;
                    case -2:
                        ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.payment_password_duplicated));
                        return;
                    case -1:
                        ToastUtils.showToastText(fragment.getContext(), fragment.getString(R.string.payment_password_invalid));
                        return;
                    case 1:
                        Bundle args = new Bundle();
                        args.putString("ACCOUNT_PAY_PWD", password);
                        fragment.startFragment(new VerifyPayPwdFragment(), args, 17);
                        return;
                }
                ErrorHandler.showMessageError(fragment.getContext(), form);
            }
        };
        MainThread.postActivityTask(action);
    }

    @Override
    public void onProgress(int statusCode) {
        // Status codes are reported straight away, without going through MainThread.
        ErrorHandler.showServerError(fragment.getContext(), statusCode);
    }

}
