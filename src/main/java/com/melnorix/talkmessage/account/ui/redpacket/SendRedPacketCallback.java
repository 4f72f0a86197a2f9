/*
 * Receives the outcome of a red-packet payment request. Progress codes go straight to the server
 * error display. A result is handled on the main thread after dismissing the loading indicator:
 * kind -101 shows the form's label as a toast, kind 1 treats the form as a ContactForm and asks
 * the activity to send the share message when it carries a name, and any other kind shows the
 * generic message error.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import wallet.form.ContactForm;
import wallet.form.FormBase;

class SendRedPacketCallback extends PaymentCallback {
    final SendRedPacketBaseActivity activity;

    SendRedPacketCallback(SendRedPacketBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is treated as a server error code and shown without switching
        // threads.
        ErrorHandler.showServerError(activity.getContext(), progress);
    }

    @Override
    public void onResult(final FormBase form) {
        // The activity's context must be an Activity for this cast to succeed.
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (form.getKind()) {
                    case -101: {
                        ToastUtils.showToastText(activity.getContext(), form.getLabel());
                    }
                    break;
                    case 1: {
                        // Kind 1 implies a ContactForm; any other form type with this kind fails
                        // the cast.
                        ContactForm sf = (ContactForm) form;
                        // An empty name skips sending, leaving only the dismissed loader as
                        // feedback.
                        if (!StringUtils.isEmpty(sf.getName())) {
                            activity.sendShareMessage(sf.getName(), sf.getPhone(), sf.getEmail());
                        }
                    }
                    break;
                    default: {
                        ErrorHandler.showMessageError(activity.getContext(), form);
                    }
                }
            }
        });
    }
}
