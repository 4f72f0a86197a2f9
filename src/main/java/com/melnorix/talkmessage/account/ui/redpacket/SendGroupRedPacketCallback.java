/*
 * Payment callback for sending a group red packet. It moves the result onto the main thread, tied
 * to the sending activity's context, then dismisses the loading indicator. A default result is
 * treated as an AddressForm, and its name, phone and address are passed to sendShareMessage, but
 * only when the name is non-empty. Any other result goes to the message error handler.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.AddressForm;
import wallet.form.FormBase;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

class SendGroupRedPacketCallback extends PaymentCallback {

    final SendRedPacketBaseActivity activity;

    SendGroupRedPacketCallback(final SendRedPacketBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final FormBase result) {
        // The activity's context is cast to Activity, so it must be an Activity instance for this
        // task to be built.
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                if (result.isDefault()) {
                    AddressForm form = (AddressForm) result;
                    // With an empty name the flow ends quietly: loading is dismissed, and nothing
                    // is sent or shown.
                    if (!StringUtils.isEmpty(form.getName())) {
                        activity.sendShareMessage(form.getName(), form.getPhone(), form.getAddress());
                    }
                } else {
                    // The switch has only a default branch, so every kind gets the same error
                    // handling.
                    switch (result.getKind()) {
                        default:
                            ErrorHandler.showMessageError(activity.getContext(), result);
                            break;
                    }
                }
            }
        });
    }
}
