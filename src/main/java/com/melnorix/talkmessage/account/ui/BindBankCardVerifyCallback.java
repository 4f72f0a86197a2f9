/*
 * Turns the server's answer to a bank-card verification request into feedback on
 * BindBankCardVerifyCodeActivity. onProgress reports a server error code directly. onResult moves
 * to the main thread through MainThread.postActivityTask, closes the loading indicator and
 * branches on the form's kind: negative kinds show a toast or an error dialog, kind 1 leaves the
 * screen for the next one, and any other kind goes to the shared message-error handler. If the
 * activity is already dead, the result causes no UI work.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;

import app.cache.GlLimits;
import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class BindBankCardVerifyCallback extends PaymentCallback {
    /**
     * Supplies the Context for every toast and receives the navigation calls; it is held for the
     * callback's whole life.
     */
    final BindBankCardVerifyCodeActivity activity;

    BindBankCardVerifyCallback(BindBankCardVerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int error) {
        // Unlike onResult, this runs on whatever thread delivers the callback and does not dismiss
        // the loading indicator.
        ErrorHandler.showServerError(this.activity.getContext(), error);
    }

    @Override
    public void onResult(FormBase formBase) {
        // The activity's context is cast to Activity and checked here, so a late response after
        // the screen is destroyed posts nothing.
        if (!GlLimits.isActivityDead((Activity) this.activity.getContext())) {
            MainThread.postActivityTask(new ActivityRunnable((Activity) this.activity.getContext()) {
                @Override
                public void run() {
                    // Dismissed before the switch, so every branch, including the default, ends
                    // with the indicator hidden.
                    LoadingUtils.dismiss();
                    switch (formBase.getKind()) {
                        case -9:
                            ToastUtils.showToast(BindBankCardVerifyCallback.this.activity.getContext(), 2131820709);
                            return;
                        case -5:
                            ToastUtils.showToast(BindBankCardVerifyCallback.this.activity.getContext(), 2131820645);
                            return;
                        case -4:
                            ToastUtils.showToast(BindBankCardVerifyCallback.this.activity.getContext(), 2131820644);
                            return;
                        case -3:
                            // Kind -3 carries its own text in the form label, and the activity
                            // shows that text in a dialog instead of a fixed string.
                            BindBankCardVerifyCallback.this.activity.showErrorDialog(formBase.getLabel());
                            return;
                        case -2:
                            ToastUtils.showToastText(BindBankCardVerifyCallback.this.activity.getContext(), BindBankCardVerifyCallback.this.activity.getString(2131820997));
                            return;
                        case -1:
                            ToastUtils.showToastText(BindBankCardVerifyCallback.this.activity.getContext(), BindBankCardVerifyCallback.this.activity.getString(2131823331));
                            return;
                        case 1:
                            Intent intent = new Intent();
                            if (BindBankCardVerifyCallback.this.activity.getIntent() != null) {
                                // The origin flag is read with a default of false and copied onto
                                // the new intent so the next screen sees the same value. True goes
                                // to WithdrawActivity; false shows a toast and goes to
                                // BankCardActivity.
                                boolean isFromCardList = BindBankCardVerifyCallback.this.activity.getIntent().getBooleanExtra("ISFROMDIALOGADDNEWBANK", false);
                                intent.putExtra("ISFROMDIALOGADDNEWBANK", isFromCardList);
                                if (isFromCardList) {
                                    intent.setClass(BindBankCardVerifyCallback.this.activity.getContext(), WithdrawActivity.class);
                                } else {
                                    ToastUtils.showToast(BindBankCardVerifyCallback.this.activity.getContext(), 2131820638);
                                    intent.setClass(BindBankCardVerifyCallback.this.activity.getContext(), BankCardActivity.class);
                                }
                            }
                            // The raw launch flag is applied whichever target was chosen.
                            intent.setFlags(67108864);
                            BindBankCardVerifyCallback.this.activity.startActivity(intent);
                            // Finishing after startActivity removes the verification screen, so
                            // going back does not return to it.
                            BindBankCardVerifyCallback.this.activity.finish();
                            return;
                        default:
                            // Any kind not listed above, including 0, falls here and is reported
                            // using the form itself.
                            ErrorHandler.showMessageError(BindBankCardVerifyCallback.this.activity.getContext(), formBase);
                            return;
                    }
                }
            });
        }
    }
}
