package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;

import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;

/**
 * 输入密码对话框
 */
public class PinVerifyDialog extends PayPasswordDialog {

    public PinVerifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void submitPayment(String password) {
        // The loading indicator is hidden by ResultCallback on every outcome. The request runs off
        // the main thread.
        LoadingUtils.showLoading(context, false);
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance()
                        .queryPage(new ResultCallback(this), payeeName, password, payRemark));
    }
}
