/*
 * Handles the reply to a request made by PrivacySecurityActivity and decides the next step of the
 * account deletion flow. onResult switches on the result kind. Kind 1 carries an amount and leads,
 * on the main thread, to either the security dialog or deleteAccount(false); every other kind
 * dismisses the loading indicator and shows a warning or toast.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.AmountForm;
import wallet.form.FormBase;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

class PrivacySecurityCallback extends PaymentCallback {
    final PrivacySecurityActivity activity;

    PrivacySecurityCallback(PrivacySecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is passed as the code argument to ErrorHandler.showServerError,
        // together with the activity's context.
        ErrorHandler.showServerError(activity.getContext(), progress);
    }

    @Override
    public void onResult(FormBase result) {
        switch (result.getKind()) {
            case 1:
                final AmountForm form = (AmountForm) result;
                // Posted as an ActivityRunnable bound to the activity, so the decision runs on the
                // main thread.
                MainThread.postActivityTask(new ActivityRunnable(activity) {
                    @Override
                    public void run() {
                        boolean privacyMode = ActionGateway.getInstance().isActive();

                        boolean hasBalance = form.getAmount() > 0;
                        // The dialog needs both a positive amount and an active ActionGateway. For
                        // example, an amount of 0 with the gateway active still calls
                        // deleteAccount(false). Loading is dismissed here only on the dialog path.
                        if (hasBalance && privacyMode) {
                            LoadingUtils.dismiss();
                            activity.showSecurityDialog();
                        } else {
                            activity.deleteAccount(false);
                        }
                    }
                });
                break;
            case 0:
                LoadingUtils.dismiss();
                ErrorHandler.showMessageWarning(activity, result);
                break;
            case -1:
                LoadingUtils.dismiss();
                ToastUtils.showToastText(activity, activity.getString(R.string.wallet_error_delete_account_operation));
                break;
            case -9:
                LoadingUtils.dismiss();
                ToastUtils.showToastText(activity, activity.getString(R.string.wallet_error_delete_account_balance));
                break;
            default:
                LoadingUtils.dismiss();
                // Uses header_unlock_home_failed when the result label is empty.
                ToastUtils.showToastText(activity, StringUtils.isEmpty(result.getLabel()) ? activity.getString(R.string.header_unlock_home_failed) : result.getLabel());
                break;
        }
    }
}
