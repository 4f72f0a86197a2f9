/*
 * Handles a result for BankCardDetailActivity on the main thread. Kind 1 shows a success toast,
 * sets the activity's result to RESULT_OK and switches the screen to its unbound state without
 * closing it. Kind -1 shows the duplicate-request toast, and any other kind shows the result's
 * error message.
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
 * 银行卡详情回调
 */
class BankCardDetailCallback extends PaymentCallback {
    final BankCardDetailActivity activity;

    BankCardDetailCallback(BankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        // Progress ids are shown as server errors on the activity's context.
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
                        ToastUtils.showToast(activity.getContext(), R.string.settings_face_success);
                        // RESULT_OK is set here so the screen that started this one sees the
                        // change once the user leaves. The activity itself stays open.
                        activity.setResult(Activity.RESULT_OK);
                        activity.showUnboundStatus();
                        break;
                    case -1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.request_duplicate_loading));
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(),result);
                        break;
                }
            }
        });
    }
}
