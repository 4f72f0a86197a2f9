/*
 * Main-thread handler for the result of paying for a group red packet from the password dialog.
 * Success dismisses the dialog and finishes SendGroupRedPacketActivity. Codes 1007, 4001 and 4002
 * dismiss the dialog and show a toast. Code 13 with a wallet error keeps the dialog open on
 * PASSWORD_ERROR and dismisses it otherwise; in both cases the error then goes to the wallet
 * failure handler. Any other code dismisses the dialog and shows the generic error. Unlike
 * SendGroupRedPacketResultTask2, it does not touch the loading indicator.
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
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

class SendGroupRedPacketResultTask extends ActivityRunnable {
    final SendGroupRedPacketActivity activity;

    final UploadParams params;

    /**
     * Whenever a code 13 result with PASSWORD_ERROR can arrive, this must be a
     * PaymentSuccessDialog, because that branch casts it.
     */
    final BaseDialog dialog;


    SendGroupRedPacketResultTask(final SendGroupRedPacketActivity activity, Context context, UploadParams params, BaseDialog dialog) {
        super(context);
        this.activity = activity;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (params.getSource()) {
            dialog.dismiss();
            activity.finish();
        } else {
            switch (params.getLink()) {
                case 1007:
                    dialog.dismiss();
                    ToastUtils.showToast(activity, R.string.group_red_packet_status_error);
                    break;
                case 4001:
                    dialog.dismiss();
                    ToastUtils.showToast(activity, R.string.code_2002);
                    break;
                case 4002:
                    dialog.dismiss();
                    ToastUtils.showToast(activity, R.string.code_1007);
                    break;
                case 13:
                    UploadParams params2 = params;
                    // Code 13 without a PageSource, or without a provider error, leaves the dialog
                    // open and shows nothing.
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
                            // This runs after the dialog has been handled, for password errors and
                            // all other wallet errors alike.
                            ErrorHandler.handleWalletFailure(activity, source);
                        }
                    }
                    break;
                default:
                    dialog.dismiss();
                    ErrorHandler.showError(activity, params);
                    break;
            }
        }
    }
}
