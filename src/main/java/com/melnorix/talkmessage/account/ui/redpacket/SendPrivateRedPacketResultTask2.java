package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.model.page.PageSource;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * Result of a private red packet sent with a verification code. Same codes as
 * SendPrivateRedPacketResultTask, but there is no password dialog to close or reset.
 */
class SendPrivateRedPacketResultTask2 extends ActivityRunnable {
    final SendPrivateRedPacketActivity activity;
    final UploadParams params;

    SendPrivateRedPacketResultTask2(final SendPrivateRedPacketActivity activity, Context context, UploadParams params) {
        super(context);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        if (params.getSource()) {
            activity.finish();
            return;
        }
        switch (params.getLink()) {
            case 4003:
                ToastUtils.showToast(activity, R.string.code_4003);
                break;
            case 4001:
                ToastUtils.showToast(activity, R.string.code_4001);
                break;
            case 4002:
                ToastUtils.showToast(activity, R.string.code_4002);
                break;
            case 13:
                if (params instanceof PageSource && ((PageSource) params).getProvider().isPresent()) {
                    ErrorHandler.handleWalletFailure(activity, (PageSource) params);
                }
                break;
            default:
                ErrorHandler.showError(activity, params);
                break;
        }
    }
}
