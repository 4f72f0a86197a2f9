package com.melnorix.talkmessage.account.ui.redpacket;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

import wallet.form.FormBase;

/**
 * Result of a red packet to one user paid with the pay password. Success closes the password
 * dialog and the page; any failure closes the dialog and shows the returned message.
 */
class SendRedPacketCallback2 extends PaymentCallback {
    final SendRedPacketActivity activity;
    final BaseDialog dialog;

    SendRedPacketCallback2(SendRedPacketActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int progress) {
        ErrorHandler.showServerError(activity.getContext(), progress);
    }

    @Override
    public void onResult(final FormBase form) {
        MainThread.postActivityTask(new ActivityRunnable(activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                dialog.dismiss();
                if (form.isDefault()) {
                    activity.finish();
                } else {
                    ErrorHandler.showMessageError(activity.getContext(), form);
                }
            }
        });
    }
}
