/*
 * Handles the reply to a recharge payment request for RechargeActivity. It posts an
 * ActivityRunnable through MainThread.postActivityTask, so the loading indicator is dismissed and
 * the result is shown on the main thread. Kind 1 with a KeywordForm stores the keyword in
 * payAccountCode and passes it to BalanceCache.startUnionPay, while the other kinds show warnings,
 * toasts or an error.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import wallet.form.FormBase;
import wallet.form.KeywordForm;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RechargePayCallback extends PaymentCallback {

    final RechargeActivity activity;

    RechargePayCallback( RechargeActivity act ){
        activity = act;
    }

    @Override
    public void onResult(FormBase form) {

        ActivityRunnable proc = new ActivityRunnable( activity ){
            @Override
            public void run() {
                // Dismissed before the switch, so every kind, including the default, clears the
                // indicator.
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
                    if(form instanceof KeywordForm){
                        KeywordForm keywordForm=(KeywordForm)form;
                        // payAccountCode lives on the activity and is shared with the other
                        // recharge callbacks, so this replaces whatever an earlier reply stored.
                        activity.payAccountCode  = keywordForm.getKeyword();
                        BalanceCache.startUnionPay( activity, activity.payAccountCode  );
                    }
                    break;
                default:
                    ErrorHandler.showMessageError( activity, form );
                }
            }
        };

        MainThread.postActivityTask( proc );
    }
}
