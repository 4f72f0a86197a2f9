/*
 * Handles the server reply for a PinVerifyDialog. onProgress forwards the int to
 * ErrorHandler.showServerError. onResult posts to the main thread, dismisses the loading indicator
 * and branches on the result kind. Both methods cast dialog.context to Activity, so the dialog
 * must be built with an Activity context or a ClassCastException follows.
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

class ResultCallback extends PaymentCallback {

    /**
     * Gives access to the dialog's context and successListener.
     */
    final PinVerifyDialog dialog;

    ResultCallback(PinVerifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int progress) {
        ErrorHandler.showServerError((Activity) dialog.context, progress);
    }

    @Override
    public void onResult(FormBase input) {
        // The result may arrive off the main thread, so all UI work is posted through MainThread
        // in an ActivityRunnable built from the dialog's activity.
        MainThread.postActivityTask(
                new ActivityRunnable((Activity) dialog.context) {
                    @Override
                    public void run() {
                        // The loading indicator is dismissed first, for every kind.
                        LoadingUtils.dismiss();
                        // Kind 1 dismisses the dialog and then calls successListener if one is
                        // set. Kind -1 toasts http_io_failed and -9 toasts not_login. Kind 0 shows
                        // an ErrorHandler warning built from input, and any other kind shows an
                        // error. Only kind 1 closes the dialog, so in every other case the user
                        // can try again.
                        switch (input.getKind()) {
                            case 1:
                                dialog.dismiss();
                                if (dialog.successListener != null) {
                                    dialog.successListener.onSuccess();
                                }
                                break;
                            case -1:
                                ToastUtils.showToast(
                                        dialog.context, R.string.http_io_failed);
                                break;
                            case -9:
                                ToastUtils.showToast(
                                        dialog.context, R.string.not_login);
                                break;
                            case 0:
                                ErrorHandler.showMessageWarning(
                                        dialog.context, input);
                                break;
                            default:
                                ErrorHandler.showMessageError(
                                        dialog.context, input);
                                break;
                        }
                    }
                });
    }
}
