/*
 * Main-thread handler for the result of a group red packet request. It first dismisses the loading
 * indicator. Success then finishes SendGroupRedPacketActivity. On failure, codes 1007, 4001 and
 * 4002 show fixed toast strings, and code 13 goes to the wallet failure handler when a provider
 * error is present. Any other code goes to the generic error handler, and the activity stays open
 * on every failure.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.model.page.PageSource;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class SendGroupRedPacketCheckTask2 extends ActivityRunnable {

    final SendGroupRedPacketActivity activity;

    final UploadParams params;

    SendGroupRedPacketCheckTask2(final SendGroupRedPacketActivity activity, Context context, UploadParams params) {
        super(context);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        // Dismissing before the branch clears the indicator on success and on every failure code
        // alike.
        LoadingUtils.dismiss();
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
                    // For code 13, the indicator is already gone, but nothing is shown when the
                    // result is not a PageSource or has no provider error.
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
