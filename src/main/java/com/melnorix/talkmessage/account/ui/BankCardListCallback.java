/*
 * Passes the loaded bank card list to BankCardActivity. If the activity is already dead, the
 * result is dropped before anything is posted. Otherwise the main-thread task dismisses the
 * loading indicator. On kind 1 it passes the result's options to onBankCardsLoaded; kind 0 shows a
 * warning and other kinds show an error message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;
import wallet.form.OptionListForm;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

/**
 * 银行卡列表加载回调
 */
class BankCardListCallback extends PaymentCallback {
    final BankCardActivity activity;

    BankCardListCallback(BankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        // Checking here, before posting, means no UI work is queued for an activity that can no
        // longer show it, not even dismissing the loading indicator.
        if (GlLimits.isActivityDead((Activity) activity.getContext())) {
            return;
        }
        MainThread.postActivityTask(new ActivityRunnable(activity) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        // A kind-1 result is assumed to be an OptionListForm; the cast throws
                        // otherwise.
                        OptionListForm optionForm = (OptionListForm) result;
                        ImmutableList<OptionListForm.Option> options = optionForm.getOptions();
                        activity.onBankCardsLoaded(options);
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                        break;
                }
            }
        });
    }
}
