/*
 * Handles the reply that supplies the withdrawable balance for WithdrawActivity. Failure kinds
 * close the loading indicator and show a toast on the thread that delivers the reply. Success
 * posts to the main thread to store the amount as maxBalance, write it into the tip text and set
 * the hint text, then opens the keyboard on the amount field after a short delay.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.AmountForm;
import wallet.form.FormBase;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class WithdrawInfoCallback extends PaymentCallback {
    final WithdrawActivity activity;

    WithdrawInfoCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int error) {
        // Reported directly, without posting and without closing the loading indicator.
        ErrorHandler.showServerError(this.activity.getContext(), error);
    }

    @Override
    public void onResult(FormBase formBase) {
        // Each branch closes the indicator first, on the callback thread.
        switch (formBase.getKind()) {
            case -9:
                LoadingUtils.dismiss();
                ToastUtils.showToastText(this.activity.getContext(), this.activity.getString(2131820670));
                return;
            case -1:
                LoadingUtils.dismiss();
                ToastUtils.showToastText(this.activity.getContext(), this.activity.getString(2131820710));
                return;
            case 0:
                LoadingUtils.dismiss();
                ErrorHandler.showMessageWarning(this.activity.getContext(), formBase);
                return;
            case 1:
                LoadingUtils.dismiss();
                // A kind 1 reply is cast to AmountForm and captured as final for the runnable.
                final AmountForm amountForm = (AmountForm) formBase;
                MainThread.postActivityTask(new ActivityRunnable(this.activity.getContext()) {
                    @Override
                    public void run() {
                        WithdrawInfoCallback.this.activity.maxBalance = amountForm.getAmount();
                        // The balance is turned into text by concatenating it onto an empty
                        // string, then passed as the single format argument.
                        WithdrawInfoCallback.this.activity.tipText.setText(WithdrawInfoCallback.this.activity.getString(2131820624, new Object[]{"" + WithdrawInfoCallback.this.activity.maxBalance}));
                        WithdrawInfoCallback.this.activity.balanceHintText.setText(", ");
                        // The keyboard opens 300 ms after these updates, from a separately posted
                        // runnable.
                        MainThread.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtils.showKeyboard(WithdrawInfoCallback.this.activity.getContext(), WithdrawInfoCallback.this.activity.amountEdit);
                            }
                        }, 300L);
                    }
                });
                return;
            default:
                LoadingUtils.dismiss();
                Context context = this.activity.getContext();
                // An empty server label falls back to a fixed string.
                String string = StringUtils.isEmpty(formBase.getLabel()) ? this.activity.getString(2131820697) : formBase.getLabel();
                ToastUtils.showToastText(context, string);
                return;
        }
    }
}
