/*
 * Handles a transfer reply for one chosen BankInfo and amount on the main thread through an
 * ActivityRunnable. On kind 1 with a DescriptionForm, the description becomes the activity's
 * payAccountCode and a bind confirm dialog is shown with the stored card data. The other kinds
 * dismiss the loading indicator and show a warning, a toast or an error.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import wallet.form.DescriptionForm;
import wallet.form.FormBase;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RechargeTransferCallback extends PaymentCallback {

    final RechargeActivity activity;
    final BankInfo item;
    final double amount;

    RechargeTransferCallback( RechargeActivity act, BankInfo obj, double val ){
        activity = act;
        item = obj;
        amount = val;
    }

    @Override
    public void onResult(FormBase form) {

        MainThread.postActivityTask( new ActivityRunnable( activity ){
            @Override
            public void run() {
                LoadingUtils.dismiss();

                switch( form.getKind() ){
                case 0:
                    ErrorHandler.showMessageWarning( activity, form );
                    break;
                case -1:
                    ToastUtils.showToast( activity, R.string.unsupport_machine );
                    break;
                case 1:
                    // Only a DescriptionForm carries the value, so a kind 1 reply of another form
                    // type does nothing beyond dismissing the indicator.
                    if(form instanceof DescriptionForm){
                        DescriptionForm descriptionForm=(DescriptionForm)form;
                        activity.payAccountCode = descriptionForm.getDescription();
                        // The stored item's bind info and card go in the first and third positions
                        // around the amount, followed by the fresh payAccountCode and a null last
                        // argument.
                        activity.showBindConfirmDialog( item.getBindInfo(), amount,
                                item.getBindCard(), activity.payAccountCode, null );
                    }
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
