/*
 * Handles the final result of a password-confirmed mall recharge payment. On the main thread it
 * closes the loading indicator and then decides what happens to the password dialog it was given.
 * Kind -6 keeps the dialog open and clears the entered password, and kind 1 with a SimpleForm
 * closes it and moves to the success page. The remaining kinds close it and show a toast, a
 * warning or an error.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;
import wallet.form.SimpleForm;

import com.melnorix.talkmessage.account.ui.payment.BasePasswordDialog;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class MallRechargeResultCallback extends PaymentCallback {
    final MallRechargeActivity activity;
    /**
     * The password dialog that stays on screen while the request runs; each branch decides whether
     * it is dismissed.
     */
    final BasePasswordDialog pendingAction;

    MallRechargeResultCallback(MallRechargeActivity activity, BasePasswordDialog pendingAction) {
        this.activity = activity;
        this.pendingAction = pendingAction;
    }

    @Override
    public void onResult(FormBase formBase) {
        MainThread.postActivityTask(new ActivityRunnable((Activity) this.activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (formBase.getKind()) {
                    case -9:
                        pendingAction.dismiss();
                        ToastUtils.showToast(MallRechargeResultCallback.this.activity.getContext(), 2131820709);
                        return;
                    // The only branch that keeps the dialog open, so the user can type the
                    // password again.
                    case -6:
                        ToastUtils.showToast(MallRechargeResultCallback.this.activity.getContext(), 2131821512);
                        pendingAction.resetPassword();
                        return;
                    case -2:
                        pendingAction.dismiss();
                        ToastUtils.showToast(MallRechargeResultCallback.this.activity.getContext(), 2131820663);
                        return;
                    case -1:
                        pendingAction.dismiss();
                        ToastUtils.showToast(MallRechargeResultCallback.this.activity.getContext(), 2131823331);
                        return;
                    case 0:
                        pendingAction.dismiss();
                        ErrorHandler.showMessageWarning(MallRechargeResultCallback.this.activity.getContext(), formBase);
                        return;
                    case 1:
                        // A kind 1 reply of any other form type leaves the dialog open and shows
                        // nothing.
                        if (formBase instanceof SimpleForm) {
                            pendingAction.dismiss();
                            MallRechargeResultCallback.this.activity.goToSuccessPage();
                            return;
                        }
                        return;
                    default:
                        pendingAction.dismiss();
                        // Any unlisted kind closes the dialog and is reported using the form
                        // itself.
                        ErrorHandler.showMessageError(MallRechargeResultCallback.this.activity.getContext(), formBase);
                        return;
                }
            }
        });
    }
}
