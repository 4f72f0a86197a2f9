/*
 * Handles the reply to a recharge channel query for RechargeActivity. onProgress reports the
 * server error code at once, while onResult wraps its work in an ActivityRunnable and posts it
 * with MainThread.postActivityTask, so dialogs and toasts run on the main thread. The form kind
 * picks the branch. On success the groups of a GroupForm become BankInfo entries, and the number
 * of entries decides between a bind card dialog, direct selection and a channel picker.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.GroupForm;
import app.model.types.PaymentCallback;

import com.g.elogin.R;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

class RechargeChannelCallback extends PaymentCallback {

    final RechargeActivity activity;

    RechargeChannelCallback(RechargeActivity act){
        activity = act;
    }

    @Override
    public void onProgress(int code) {
        // Runs on the calling thread, unlike onResult, which posts its work.
        ErrorHandler.showServerError( activity.getContext(), code );
    }

    @Override
    public void onResult(FormBase form) {

        ActivityRunnable action = new ActivityRunnable( activity ){
            @Override
            public void run() {
                // Every branch dismisses the loading indicator first.
                switch ( form.getKind() ){
                case -9:
                    LoadingUtils.dismiss();
                    ToastUtils.showToastText( activity, activity.getString( 2131820670 ) );
                    break;
                case 0:
                    LoadingUtils.dismiss();
                    ErrorHandler.showMessageWarning( activity, form );
                    break;
                case 1:
                    LoadingUtils.dismiss();
                    ImmutableList<GroupForm.Group> groups = ((GroupForm) form).getGroups();
                    // Null or empty groups end the task after the no_channel toast, before any
                    // conversion.
                    if(groups == null || groups.isEmpty()){
                        ToastUtils.showToastText( activity, activity.getString( R.string.no_channel) );return;}
                    List<BankInfo> source = QuotaConverter.convert(groups);
                    // An empty conversion result opens the bind card dialog rather than the toast
                    // used for empty groups.
                    if (source.isEmpty()) {
                        activity.showBindCardDialog( 2131820701, 2131822262 );
                    } else {
                        if (source.size() == 1) {
                            BankInfo sel = source.get(0);
                            // With exactly one entry the picker is skipped. A new BankInfo is
                            // built from that entry's bind info and card and passed straight to
                            // onCardSelected.
                            activity.onCardSelected(new BankInfo(sel.getBindInfo(), sel.getBindCard()));
                        } else {
                            activity.showChannelPicker(source);
                        }
                    }
                    break;
                default:
                    LoadingUtils.dismiss();
                    // Other kinds show the form's label, or the open_failed string when the label
                    // is empty.
                    ToastUtils.showToastText(activity, StringUtils.isEmpty(form.getLabel())?
                            activity.getString(R.string.open_failed):form.getLabel());
                    break;
                }
            }
        };
        MainThread.postActivityTask( action );
    }
}
