/*
 * Handles the reply to a recharge order request for RechargeActivity. Once the activity is
 * confirmed alive, it dismisses the loading indicator on the main thread and branches on the form
 * kind. On success with a KeywordForm it stores the keyword in the activity's payAccountCode and,
 * when that keyword is not empty, hands it to postPaymentResult.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;

import app.cache.GlLimits;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.KeywordForm;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * Handles the recharge order result. Its reply is posted with MainThread.postRunnable, not wrapped in an
 * ActivityRunnable.
 */
class RechargeOrderCallback extends PaymentCallback {

    final RechargeActivity activity;

    RechargeOrderCallback( RechargeActivity act ){
        activity = act;
    }

    @Override
    public void onResult(FormBase form) {

        // The liveness check runs on the calling thread before posting and again inside the
        // posted task.
        if( GlLimits.isActivityDead((Activity) activity.getContext())){
            return;}

        MainThread.postRunnable( () ->{
            // This second check covers an activity that finished between posting and running, so
            // no dialog or toast is shown against it.
            if( GlLimits.isActivityDead((Activity) activity.getContext())){
                return;}
            LoadingUtils.dismiss();

            switch( form.getKind() ){
            case 0:
                ErrorHandler.showMessageWarning( activity, form );
                break;
            case -1:
                ToastUtils.showToast( activity, R.string.unsupport_machine );
                break;
            case -9:
                ToastUtils.showToast( activity, R.string.no_bank_card );
                break;
            case 1:
                // A success form of another type does nothing. payAccountCode is overwritten even
                // when the keyword is empty, but postPaymentResult runs only for a non-empty one.
                if(form instanceof KeywordForm){
                    KeywordForm keywordForm=(KeywordForm)form;
                    activity.payAccountCode  = keywordForm.getKeyword();
                    if( !StringUtils.isEmpty(activity.payAccountCode )){
                        activity.postPaymentResult(activity.payAccountCode );
                    }}
                break;
            default:
                // Any other kind, including unlisted negative ones, shows the form as an error
                // message.
                ErrorHandler.showMessageError( activity, form );
            }
        });
    }
}
