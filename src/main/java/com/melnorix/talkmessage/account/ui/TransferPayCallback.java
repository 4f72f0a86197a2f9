/*
 * Handles the result of a money-transfer payment made from TransferMoneyActivity while a dialog is
 * showing. On the main thread it closes the loading indicator and branches on the kind. Most
 * failures dismiss the dialog and show a toast or a warning, and -2 dismisses it and starts
 * verification. Kind 1 opens TransferSuccessActivity with the amount and finishes the transfer
 * screen, while kinds -6, -5 and unlisted kinds leave the dialog open.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;

import com.melnorix.talkmessage.account.ui.payment.BasePasswordDialog;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

class TransferPayCallback extends PaymentCallback {
    /**
     * Any BaseDialog; only a BasePasswordDialog can have its password reset on kind -6.
     */
    final BaseDialog pendingAction;
    final TransferMoneyActivity parent;

    TransferPayCallback(TransferMoneyActivity activity, BaseDialog dialog) {
        this.parent = activity;
        this.pendingAction = dialog;
    }

    @Override
    public void onProgress(int error) {
        // Not posted to the main thread, and it dismisses neither the loading indicator nor the
        // dialog.
        ErrorHandler.showServerError(this.parent.getContext(), error);
    }

    @Override
    public void onResult(FormBase formBase) {
        MainThread.postActivityTask(new ActivityRunnable(this.parent) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (formBase.getKind()) {
                    case -9:
                        pendingAction.dismiss();
                        ToastUtils.showToast(TransferPayCallback.this.parent, 2131820709);
                        return;
                    case -6:
                        // Dialogs of other types are left as they are; the toast shows either way.
                        BaseDialog baseDialog = pendingAction;
                        if (baseDialog instanceof BasePasswordDialog) {
                            ((BasePasswordDialog) baseDialog).resetPassword();
                        }
                        ToastUtils.showToast(TransferPayCallback.this.parent, 2131822322);
                        return;
                    case -5:
                        ToastUtils.showToast(TransferPayCallback.this.parent, 2131822324);
                        return;
                    case -4:
                        pendingAction.dismiss();
                        // An empty label falls back to a fixed string, so the toast always has
                        // text.
                        String errorContent = StringUtils.isEmpty(formBase.getLabel()) ? TransferPayCallback.this.parent.getString(2131823182) : formBase.getLabel();
                        ToastUtils.showToastText(TransferPayCallback.this.parent, errorContent);
                        return;
                    case -2:
                        pendingAction.dismiss();
                        TransferPayCallback.this.parent.launchVerification();
                        return;
                    case -1:
                        pendingAction.dismiss();
                        ToastUtils.showToast(TransferPayCallback.this.parent, 2131820711);
                        return;
                    case 0:
                        pendingAction.dismiss();
                        ErrorHandler.showMessageWarning(TransferPayCallback.this.parent, formBase);
                        return;
                    case 1:
                        pendingAction.dismiss();
                        Intent intent = new Intent(TransferPayCallback.this.parent, TransferSuccessActivity.class);
                        // The amount is read from the activity when the result arrives, not
                        // captured when the request was sent.
                        intent.putExtra("ACCOUNT_AMOUNT", TransferPayCallback.this.parent.amount);
                        TransferPayCallback.this.parent.startActivity(intent);
                        // Finishing removes the transfer screen, so going back from the success
                        // page skips it.
                        TransferPayCallback.this.parent.finish();
                        return;
                    default:
                        // This branch leaves the dialog open.
                        ErrorHandler.showMessageError(TransferPayCallback.this.parent, formBase);
                        return;
                }
            }
        });
    }
}
