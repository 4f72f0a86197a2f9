/*
 * Main-thread handler for the result of paying for a one-to-one red packet through the password
 * dialog. It dismisses the loading indicator on every outcome. Success also dismisses the dialog
 * and finishes SendPrivateRedPacketActivity. Failure codes 4003, 4001 and 4002 show their matching
 * toast and leave the dialog open, and so does the generic error path for unknown codes. Code 13
 * with a wallet error resets the password on PASSWORD_ERROR or dismisses the dialog otherwise, and
 * then calls the wallet failure handler.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.page.PageSource;
import app.room.RoomError;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.payment.PaymentSuccessDialog;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

class SendPrivateRedPacketResultTask extends ActivityRunnable {

    final SendPrivateRedPacketActivity activity;

    final UploadParams params;

    /**
     * Must be a PaymentSuccessDialog whenever code 13 can carry PASSWORD_ERROR, because that
     * branch casts it.
     */
    final BaseDialog dialog;

    SendPrivateRedPacketResultTask(final SendPrivateRedPacketActivity activity, Context context, UploadParams params, BaseDialog dialog) {
        super(context);
        this.activity = activity;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        if (params.getSource()) {
            dialog.dismiss();
            activity.finish();
        } else {
            switch (params.getLink()) {
                // Codes 4003, 4001 and 4002 each map to the string of the same code number. None
                // of these branches dismisses the dialog.
                case 4003:
                    ToastUtils.showToast(activity, R.string.code_4003);
                    break;
                case 4001:
                    ToastUtils.showToast(activity, R.string.code_4001);
                    break;
                case 4002:
                    ToastUtils.showToast(activity, R.string.code_4002);
                    break;
                case 13:
                    UploadParams params2 = params;
                    // Code 13 without a PageSource or without a provider error shows nothing and
                    // leaves the dialog open.
                    if (params2 instanceof PageSource) {
                        PageSource source = (PageSource) params2;
                        if (source.getProvider().isPresent()) {
                            RoomError value = source.getProvider().get();
                            switch (value) {
                                case PASSWORD_ERROR:
                                    ((PaymentSuccessDialog) dialog).resetPassword();
                                    // resetPassword runs at once and clearPassword follows 300 ms
                                    // later through a delayed runnable; the dialog stays open.
                                    MainThread.postRunnableDelayed(() -> ((PaymentSuccessDialog) dialog).clearPassword(), 300);
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                            // This runs after the dialog has been handled, for every provider
                            // error.
                            ErrorHandler.handleWalletFailure(activity, source);
                        }
                    }
                    break;
                default:
                    // Unknown codes show the generic error and leave the dialog open.
                    ErrorHandler.showError(activity, params);
                    break;
            }
        }
    }
}
