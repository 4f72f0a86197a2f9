/*
 * Main-thread handler for the result of paying for a group red packet from the password dialog,
 * and it dismisses the loading indicator first. Success then dismisses the dialog and finishes
 * SendGroupRedPacketActivity. Codes 1007, 4001 and 4002 dismiss the dialog and show a toast. Code
 * 13 with a wallet error keeps the dialog open on PASSWORD_ERROR, dismisses it otherwise, and then
 * calls the wallet failure handler. Any other code dismisses the dialog and shows the generic
 * error.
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

class SendGroupRedPacketResultTask2 extends ActivityRunnable {
    final SendGroupRedPacketActivity activity;

    final UploadParams params;

    /**
     * Must be a PaymentSuccessDialog whenever code 13 can carry PASSWORD_ERROR, because that
     * branch casts it.
     */
    final BaseDialog dialog;


    SendGroupRedPacketResultTask2(final SendGroupRedPacketActivity activity, Context context, UploadParams params, BaseDialog dialog) {
        super(context);
        this.activity = activity;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Dismissed before the branch, so the indicator is cleared on every outcome, including one
        // where the dialog stays open.
        LoadingUtils.dismiss();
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
                    // Code 13 without a PageSource or without a provider error leaves the dialog
                    // open with no message, although the loading indicator is already gone.
                    if (params2 instanceof PageSource) {
                        PageSource source = (PageSource) params2;
                        if (source.getProvider().isPresent()) {
                            RoomError value = source.getProvider().get();
                            switch (value) {
                                case PASSWORD_ERROR:
                                    ((PaymentSuccessDialog) dialog).resetPassword();
                                    // The password is reset at once and cleared again 300 ms later
                                    // through a delayed runnable, while the dialog stays open.
                                    MainThread.postRunnableDelayed(() -> ((PaymentSuccessDialog) dialog).clearPassword(), 300);
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                            // The wallet failure handler runs for every provider error, after the
                            // dialog has been kept open or dismissed.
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
