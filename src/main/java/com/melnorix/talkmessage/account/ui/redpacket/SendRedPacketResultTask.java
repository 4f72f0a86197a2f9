package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

/**
 * Result of the receiver check before a red packet to one user. On success the send goes on
 * through the pay-password step; otherwise the error is shown.
 */
class SendRedPacketResultTask extends ActivityRunnable {
    final SendRedPacketActivity activity;
    final UploadParams params;
    final String messageText;

    SendRedPacketResultTask(SendRedPacketActivity activity, Context context, UploadParams params, String messageText) {
        super(context);
        this.activity = activity;
        this.params = params;
        this.messageText = messageText;
    }

    @Override
    public void run() {
        if (params.getSource()) {
            activity.checkPayAndSend(activity.amount, messageText);
        } else {
            LoadingUtils.dismiss();
            ErrorHandler.showError(activity, params);
        }
    }
}
