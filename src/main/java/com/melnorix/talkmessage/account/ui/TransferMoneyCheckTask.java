/*
 * Decides how a transfer continues once the server reports whether a payment password is enabled,
 * and runs on the activity's context. If the result succeeds, is a ToggleSettings and the toggle
 * is on, the user is asked for the password for the activity's amount and the payee given to the
 * constructor. With the toggle off, a single-button dialog tells the user that no payment password
 * is set. A failed result shows the error.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;
import android.view.View;

import app.cache.ActivityRunnable;
import app.ui.settings.ToggleSettings;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

/**
 * 转账检查支付密码开关回调
 */
class TransferMoneyCheckTask extends ActivityRunnable {
    final TransferMoneyActivity activity;
    final UploadParams result;
    final String payee;

    TransferMoneyCheckTask(TransferMoneyActivity activity, Context context,
                                   UploadParams result, String payee) {
        super(context);
        this.activity = activity;
        this.result = result;
        this.payee = payee;
    }

    @Override
    public void run() {
        // getSource() serves as the success flag here. Only the failure branch and the disabled
        // branch dismiss the loading indicator.
        if (result.getSource()) {
            UploadParams response = result;
            // A successful result of any other type is ignored.
            if (response instanceof ToggleSettings) {
                boolean payPasswordEnabled = ((ToggleSettings) response).isEnabled();
                if (payPasswordEnabled) {
                    // 请求密码
                    activity.requestPayPassword(activity.amount, payee);
                } else {
                    LoadingUtils.dismiss();
                    // 未设置支付密码
                    MarginTextDialog marginTextDialog = new MarginTextDialog(activity);
                    // With the cancel button hidden, confirm is the dialog's only button, and it
                    // simply closes the dialog.
                    marginTextDialog.getCancelButton().setVisibility(View.GONE);
                    marginTextDialog.setTitleId(R.string.title_transfer_no_paypwd);
                    marginTextDialog.setConfirmListener(v -> marginTextDialog.dismiss());
                    marginTextDialog.show();
                }
            }
        } else {
            LoadingUtils.dismiss();
            ErrorHandler.showError(activity, result);
        }
    }
}
