/*
 * Handles a payment reply for one chosen BankInfo and amount. Both are captured at construction
 * and used in the task posted to the main thread. Kind 1 opens the face ID dialog with those same
 * values, and the other kinds show a warning, a toast or an error after the loading indicator is
 * dismissed.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import wallet.form.FormBase;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RechargeSelectCallback extends PaymentCallback {

    final RechargeActivity activity;
    final BankInfo item;
    /**
     * Kept as passed in and handed unchanged to showFaceIdDialog on success.
     */
    final double amount;

    RechargeSelectCallback( RechargeActivity act, BankInfo obj, double val ){
        activity = act;
        item = obj;
        amount = val;
    }

    @Override
    public void onResult(FormBase form) {

        MainThread.postActivityTask( new ActivityRunnable(activity){
            @Override
            public void run() {
                LoadingUtils.dismiss();

                switch( form.getKind() ){
                case 0:
                    ErrorHandler.showMessageWarning( activity, form );
                    break;
                case 1:
                    // Kind 1 reads nothing from the form; only the stored item and amount are
                    // used.
                    activity.showFaceIdDialog( item, amount );
                    break;
                case -9:
                    ToastUtils.showToast( activity, R.string.no_bank_card );
                    break;
                default:
                    ErrorHandler.showMessageError( activity, form );
                }
            }
        });
    }
}
