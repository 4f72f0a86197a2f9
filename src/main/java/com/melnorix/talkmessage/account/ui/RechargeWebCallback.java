/*
 * Handles a reply that leads to a web page for one chosen BankInfo. The work is posted to the main
 * thread as an ActivityRunnable and begins by dismissing the loading indicator. On kind 1 with a
 * KeywordForm, the keyword is stored in payAccountCode and passed with the bind info's message to
 * WebLoadActivity.launchFull. Kind -3 instead opens the bind card dialog.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import wallet.form.FormBase;
import wallet.form.KeywordForm;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class RechargeWebCallback extends PaymentCallback {

    final RechargeActivity activity;
    final BankInfo item;

    RechargeWebCallback( RechargeActivity act, BankInfo obj ){
        activity = act;
        item = obj;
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
                case -1:
                    ToastUtils.showToast( activity, R.string.unsupport_machine );
                    break;
                case -3:
                    // This kind is handled only in this callback, with the no_bind_card and
                    // cancel_bind strings as the dialog's texts.
                    activity.showBindCardDialog( R.string.no_bind_card, R.string.cancel_bind);
                    break;
                case 1:
                    if(form instanceof KeywordForm){
                        KeywordForm keywordForm=(KeywordForm)form;
                        activity.payAccountCode = keywordForm.getKeyword();
                        // The stored bind info's message and the keyword are passed along with
                        // three boolean flags; the activity itself is the launching context.
                        WebLoadActivity.launchFull( activity, item.getBindInfo().getMessage(),
                                activity.payAccountCode,false,false,true );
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
