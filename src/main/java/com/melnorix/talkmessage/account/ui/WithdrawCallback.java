/*
 * Handles the reply to a withdrawal request on the UI thread: it closes the loading indicator and
 * the confirming dialog, then maps each result kind to a toast, a dialog or a success screen. Kind
 * -6 shows a retry dialog. Its cancel button reopens the confirming dialog or verifies the
 * password again. Its confirm button checks in the background whether a pay password is set and
 * passes the answer to PayPasswordCheckTask. Progress reports are shown as server errors.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import com.google.common.base.Optional;
import com.melnorix.talkmessage.account.ui.payment.ConfirmTransferDialog;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;
import wallet.form.FormBase;

/**
 * 提现回调
 */
class WithdrawCallback extends PaymentCallback {

    final WithdrawActivity activity;

    /**
     * The dialog that started the withdrawal; if it is a ConfirmTransferDialog, result handling
     * resets or clears its password input.
     */
    final BaseDialog listener;

    WithdrawCallback(WithdrawActivity activity, BaseDialog listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The status call runs on IoController's background thread, and its answer is posted back as a
     * task, so the dialog is closed on the UI thread.
     */
    private void checkPayPassword(final MarginTextDialog dialog) {
        LoadingUtils.showLoading(activity.getContext());
        IoController.getInstance().runOnBackground(() -> {
            Optional<Boolean> passwordSet = ActionGateway.getInstance().getPlatformStatus();
            MainThread.postActivityTask(new PayPasswordCheckTask(WithdrawCallback.this,
                    activity.getContext(), dialog, passwordSet));
        });
    }

    @Override
    public void onProgress(int progress) {
        // The progress value goes to ErrorHandler as a server error code.
        ErrorHandler.showServerError(activity.getContext(), progress);
    }

    @Override
    public void onResult(final FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable(activity.getContext()) {

            private void showRetryDialog() {
                final MarginTextDialog dialog = new MarginTextDialog(activity.getContext());
                dialog.setTitleRes(2131822332);
                dialog.getCancelButton().setText(2131822679);
                // Does nothing once isActivityFinished returns true. A ConfirmTransferDialog is
                // shown again and its password cleared at once and again 300 ms later. A non-null
                // listener of another type does nothing, and a null one makes the activity verify
                // the password.
                dialog.getCancelButton().setOnClickListener(view -> {
                    if (!activity.isActivityFinished()) {
                        dialog.dismiss();
                        if (listener != null) {
                            if (listener instanceof ConfirmTransferDialog) {
                                listener.show();
                                ((ConfirmTransferDialog) listener).clearPassword();
                                MainThread.postRunnableDelayed(() -> {
                                    ((ConfirmTransferDialog) listener).clearPassword();
                                }, 300L);
                            }
                        } else {
                            activity.verifyPayPassword();
                        }
                    }
                });
                dialog.getConfirmButton().setText(2131821567);
                dialog.getConfirmButton().setOnClickListener(view -> checkPayPassword(dialog));
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void run() {
                if (!result.isDefault()) {
                    if (listener instanceof ConfirmTransferDialog) {
                        ((ConfirmTransferDialog) listener).resetPassword();
                    }
                }
                LoadingUtils.dismiss();
                // Closed for every kind, including -6, whose retry dialog can reopen it.
                listener.dismiss();
                switch (result.getKind()) {
                    case -1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(2131820710));
                        break;
                    case -2:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(2131820631));
                        break;
                    case -3:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(2131820674));
                        break;
                    case -4:
                        // An empty label uses a fixed string, a numeric label is formatted into
                        // another string, and any other label is shown as it is; label "3" gives
                        // the formatted text, while "busy" shows "busy".
                        String message = StringUtils.isEmpty(result.getLabel()) ? activity.getString(2131820716) :
                                activity.isNumeric(result.getLabel()) ? activity.getString(2131820719, "" + result.getLabel())
                                        : result.getLabel();
                        ToastUtils.showToastText(activity.getContext(), message);
                        break;
                    case -5:
                        ToastUtils.showToast(activity.getContext(), 2131822324);
                        activity.showSetPayPasswordDialog();
                        break;
                    case -6:
                        showRetryDialog();
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    // Kinds 1 and 2 differ only in the value passed to goToSuccess, and both
                    // finish the activity.
                    case 1:
                        activity.goToSuccess(0);
                        activity.finish();
                        break;
                    case 2:
                        activity.goToSuccess(1);
                        activity.finish();
                        break;
                    default:
                        // Reuses the message variable declared under case -4, which compiles
                        // because all cases of a switch share one scope.
                        message = StringUtils.isEmpty(result.getLabel()) ? activity.getString(2131820697) : result.getLabel();
                        ToastUtils.showToastText(activity.getContext(), message);
                }
            }
        });
    }
}
