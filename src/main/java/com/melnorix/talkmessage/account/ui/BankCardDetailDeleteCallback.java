/*
 * Handles the result of unbinding a bank card from BankCardDetailActivity. Server progress ids are
 * shown as errors. The final result is handled in a task posted to the main thread, after the
 * loading indicator is dismissed. On kind 1 the activity reports RESULT_OK and closes; kinds -5,
 * -1, -3 and -2 each show a fixed toast; any other kind shows the result's own error message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 解绑银行卡回调
 */
class BankCardDetailDeleteCallback extends PaymentCallback {
    final BankCardDetailActivity activity;

    BankCardDetailDeleteCallback(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        ToastUtils.showToast(activity.getContext(), R.string.success);
                        // setResult comes before finish() so the calling screen receives RESULT_OK
                        // together with the close.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    // The negative kinds are matched one by one, and each shows a fixed local
                    // string instead of text from the result. A negative kind not listed here, for
                    // example -9, goes to the default branch and shows the result's error message.
                    case -5:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.rpc_error_unknown));
                        break;
                    case -1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.request_duplicate_loading));
                        break;
                    case -3:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.net_error_parser));
                        break;
                    case -2:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.net_error_request));
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(),result);
                        break;
                }
            }
        });
    }
}
