/*
 * Handles the reply to setting the payment password from SettingPayPwdCompleteActivity. Progress
 * ids are shown as server errors. If the activity has already finished, the result is ignored.
 * Otherwise a main-thread task acts on the kind: on 1 it shows a success toast, returns result
 * code 36 and closes; on -9 it shows the no-network toast; otherwise it shows the result's error
 * message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 设置密码请求回调
 */
class SettingPayPwdCompleteCallback extends PaymentCallback {
    final SettingPayPwdCompleteActivity activity;

    SettingPayPwdCompleteCallback(SettingPayPwdCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        // 显示错误提示
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        // The finished check runs before posting, so no task is queued for a closed screen.
        if (activity.isActivityFinished()) return;
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                switch (result.getKind()) {
                    case 1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.successful_modify));
                        // The caller must compare against this same code, 36, to detect success.
                        activity.setResult(36);
                        activity.finish();
                        break;
                    case -9:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.no_network));
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(),result);
                        break;
                }
            }
        });
    }
}
