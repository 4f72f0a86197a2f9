/*
 * Handles strings from in-app QR scans that authorize a login. handleScanResult rejects an empty
 * result with a toast, shows loading, and calls openLoginResult. openLoginResult sends the string
 * to AccountFacade.fetchByKey and, on link 0, opens AuthorizeLoginResultActivity with the raw
 * string and an expiry value. confirmLogin is a separate entry point that sends its string to
 * fetchBySlug and only shows a toast for the outcome.
 */
package com.melnorix.talkmessage.setting.myself.deeplink.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.cache.GlLimits;
import app.facade.AccountFacade;
import app.model.base.LongValueHolder;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.setting.myself.authorize.AuthorizeLoginResultActivity;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 处理app内部其他页面返回的结果
 */
public class QrCodeResultHandler {
    /**
     * Toasts use the application context, so no caller context is needed and there is no
     * dead-activity check. Codes other than 0 and 2102 give no feedback.
     */
    public static void confirmLogin(String qrCodeResult){

        AccountFacade.getInstance().fetchBySlug(qrCodeResult, accountResponse -> {
            switch (accountResponse.getLink()){
                case 0:
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.approve_device_success_msg);
                    break;
                case 2102:
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.scan_qrcode_error_msg);
                    break;
            }
        });


    }

    private static void openLoginResult(String qrCodeResult, final Context context){
        AccountFacade.getInstance().fetchByKey(qrCodeResult, accountResponse -> {
            if(context == null){
                return;
            }
            if(context instanceof Activity && GlLimits.isActivityDead((Activity) context)){
                return;
            }
            LoadingUtils.dismiss();
            switch (accountResponse.getLink()){
                case 0:
                    LongValueHolder v = (LongValueHolder) accountResponse;
                    // A missing value becomes -1, so the result screen receives -1 as EXPIRED_TIME
                    // whenever the reply carries none.
                    long time = v.getValue().or(-1L);
                    Intent intent =new Intent(context, AuthorizeLoginResultActivity.class);
                    // The raw scan string is forwarded unchanged under QRCODE_RESULT.
                    intent.putExtra("QRCODE_RESULT",qrCodeResult);
                    intent.putExtra("EXPIRED_TIME",time);
                    context.startActivity(intent);
                    break;
                // Any non-zero code other than 2102 only dismisses the loader, with no message.
                case 2102:
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.scan_qrcode_error_msg);
                    break;
            }
        });
    }

    public static void handleScanResult(final String qrCodeResult, final Context context){
        if (StringUtils.isEmpty(qrCodeResult)) {
            ToastUtils.showToast(ContextUtils.getAppContext(), R.string.qrcode_empty_msg);
            return;
        }
        // The loader shown here is dismissed in openLoginResult's callback once its context checks
        // pass.
        LoadingUtils.showLoading(context);
        openLoginResult(qrCodeResult, context);



    }
}
