package com.melnorix.talkmessage.account.ui.redpacket;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.utils.ErrorHandler;

import wallet.form.AmountForm;
import wallet.form.FormBase;

/**
 * Balance for a personal packet. Kind 1 stores the balance; any other kind stores its label (or a
 * fixed message) as errorMessage, which blocks sending until the next reload.
 */
class SendRedPacketBaseCallback extends PaymentCallback {
    final SendRedPacketBaseActivity activity;

    SendRedPacketBaseCallback(SendRedPacketBaseActivity activity) {
        this.activity = activity;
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
                if (form.getKind() == 1) {
                    activity.balance = ((AmountForm) form).getAmount();
                } else {
                    activity.errorMessage = StringUtils.isEmpty(form.getLabel())
                            ? activity.getString(2131820697) : form.getLabel();
                }
            }
        });
    }
}
