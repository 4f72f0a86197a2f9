/*
 * Handles the reply to an Alipay authorization request for AlipayAuthorizedActivity. Progress ids
 * are shown as server errors. The final result is handled on the main thread: a default result
 * whose note is non-empty hands that note to LoginGuard, which starts the login check, and a
 * non-default result shows its error message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.NoteForm;

import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.pay.login.LoginGuard;
import com.melnorix.talkmessage.pay.login.callback.LoginCheckCallback;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;

/**
 * 支付宝授权回调
 */
class AlipayAuthorizedCallback extends PaymentCallback {
    final AlipayAuthorizedActivity activity;

    AlipayAuthorizedCallback(AlipayAuthorizedActivity activity) {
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
                // Only isDefault() chooses the path. A default result is assumed to be a NoteForm,
                // and the cast throws ClassCastException when it is not.
                if (result.isDefault()) {
                    NoteForm response = (NoteForm) result;
                    // When the note is empty the flow ends quietly, with only the loading
                    // indicator dismissed.
                    if (!StringUtils.isEmpty(response.getNote())) {
                        // 使用服务器返回的内容发起授权
                        LoginGuard.getInstance().checkLogin((ShanLiaoActivity) activity.getContext(), response.getNote(), new LoginCheckCallback() {
                        });
                    }
                } else {
                    ErrorHandler.showMessageError(activity.getContext(), result);
                }
            }
        });
    }
}
