/*
 * Main-thread handler for the result of a group red packet request. Success finishes
 * SendGroupRedPacketActivity; failure keeps it open and reports the result code. Codes 1007, 4001
 * and 4002 show fixed toast strings. Code 13 goes to the wallet failure handler when the result
 * carries a provider error. Any other code goes to the generic error handler. Unlike
 * SendGroupRedPacketCheckTask2, it leaves the loading indicator as it is.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.model.page.PageSource;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

class SendGroupRedPacketCheckTask extends ActivityRunnable {

    final SendGroupRedPacketActivity activity;

    final UploadParams params;

    SendGroupRedPacketCheckTask(final SendGroupRedPacketActivity activity, Context context, UploadParams params) {
        super(context);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        if (params.getSource()) {
            activity.finish();
        } else {
            switch (params.getLink()) {
                case 1007:
                    ToastUtils.showToast(activity, R.string.group_red_packet_status_error);
                    break;
                // 4001 and 4002 show the code_2002 and code_1007 strings respectively.
                case 4001:
                    ToastUtils.showToast(activity, R.string.code_2002);
                    break;
                case 4002:
                    ToastUtils.showToast(activity, R.string.code_1007);
                    break;
                case 13:
                    UploadParams params2 = params;
                    // For code 13, nothing is shown when the result is not a PageSource or carries
                    // no provider error.
                    if (params2 instanceof PageSource) {
                        PageSource source = (PageSource) params2;
                        if (source.getProvider().isPresent()) {
                            ErrorHandler.handleWalletFailure(activity, source);
                        }
                    }
                    break;
                default:
                    ErrorHandler.showError(activity, params);
                    break;
            }
        }
    }
}
