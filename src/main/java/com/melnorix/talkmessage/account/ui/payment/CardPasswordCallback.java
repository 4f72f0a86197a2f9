/*
 * Relays the outcome of a card password submission back to CardPasswordDialog. Each callback posts
 * an ActivityRunnable onto the main thread, so dialog.context must be an Activity or the cast
 * fails. Both callbacks first dismiss the loading indicator shown by submitPassword, and then
 * choose what to show.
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

class CardPasswordCallback extends PaymentCallback {
    final CardPasswordDialog dialog;
    CardPasswordCallback(CardPasswordDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onProgress(final int status) {
        // A status of 5 shows the msg_sign_bankcard toast. Any other status shows
        // msg_pay_progress.
        MainThread.postActivityTask(new ActivityRunnable((Activity)dialog.context) {
            @Override
            public void run() {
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

                // Kind 1 closes the dialog and notifies the listener, and kind -9 shows the cancel
                // toast. Kind 0 is shown as a warning, and every other kind is shown as an error.
                switch (result.getKind()) {
                    case 0:
                        ErrorHandler.showMessageWarning(dialog.context, result);
                        break;
                    case 1: // Success
                        // The dialog is dismissed before onSuccess runs, so the listener sees it
                        // already closed.
                        dialog.dismiss();

                        if (dialog.successListener != null) {
                            dialog.successListener.onSuccess();
                        }

                        break;
                    case -9:
                        ToastUtils.showToast(dialog.context, R.string.msg_cancel);
                        break;
                    default:
                        ErrorHandler.showMessageError(dialog.context, result);
                }
            }
        });
    }
}
