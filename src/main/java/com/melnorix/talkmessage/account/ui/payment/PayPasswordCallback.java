/*
 * Relays the outcome of a payment password submission back to PayPasswordDialog on the main
 * thread, through an ActivityRunnable built from dialog.context, which must be an Activity.
 * Progress reports and final results both dismiss the loading indicator first. Final results may
 * also clear the entered password before the dialog shows an outcome.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class PayPasswordCallback extends PaymentCallback {
    final PayPasswordDialog dialog;
    PayPasswordCallback(PayPasswordDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onProgress(final int status) {
        MainThread.postActivityTask(new ActivityRunnable((Activity)dialog.context) {
            @Override
            public void run() {
                // A status of 5 shows the msg_sign_bankcard toast. Any other status shows the
                // msg_pay_progress toast.
                LoadingUtils.dismiss();

                if (status == 5) {
                    ToastUtils.showToast(dialog.context, R.string.msg_sign_bankcard);
                } else {
                    ToastUtils.showToast(dialog.context, R.string.msg_pay_progress);
                }
            }
        });
    }

    @Override
    public void onResult(final FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable((Activity)dialog.context) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // When isDefault() is false, the entered digits are wiped before the kind is
                // handled, so a retry starts from an empty grid.
                if ( !result.isDefault() ) {
                    dialog.clearPassword();
                }
                // Kind 1 closes the dialog and notifies the listener, -9 shows the cancel toast,
                // and -1 shows the network error toast. Kind 0 is shown as a warning, and any
                // other kind as an error.
                switch (result.getKind()) {
                    case 0:
                        ErrorHandler.showMessageWarning(dialog.context, result);
                        break;
                    case 1: // Success
                        // The dialog is closed before onSuccess runs.
                        dialog.dismiss();
                        if (dialog.successListener != null) {
                            dialog.successListener.onSuccess();
                        }

                        break;
                    case -9:
                        ToastUtils.showToast(dialog.context, R.string.msg_cancel);
                        break;
                    case -1:
                        ToastUtils.showToast(dialog.context, R.string.error_networks);
                        break;
                    default:
                        ErrorHandler.showMessageError(dialog.context, result);
                }
            }
        });
    }
}
