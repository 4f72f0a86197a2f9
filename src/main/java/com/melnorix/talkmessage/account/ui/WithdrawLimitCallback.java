/*
 * Applies the withdrawal limits returned for the withdraw screen, on the UI thread. A kind-1
 * CardForm fills the two header texts and sets the activity's supportBanks, minAmount and
 * maxAmount from its fields; other kinds are shown as errors.
 */
package com.melnorix.talkmessage.account.ui;

import android.widget.TextView;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import wallet.form.CardForm;
import wallet.form.FormBase;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.ErrorHandler;

class WithdrawLimitCallback extends PaymentCallback {

    final WithdrawActivity activity;

    WithdrawLimitCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable(activity.getContext()) {
            @Override
            public void run() {
                switch (result.getKind()) {
                    case 1:
                        // A kind-1 result that is not a CardForm leaves the screen unchanged.
                        if (result instanceof CardForm) {
                            ((TextView) activity.findViewById(R.id.tv_tiltle_extract_type)).setText(String.valueOf(((CardForm) result).getHolder()));
                            activity.supportBanks = ((CardForm) result).getOptions();
                            activity.minAmount = ((CardForm) result).getCardNumber();
                            activity.maxAmount = ((CardForm) result).getBankName();
                            // The hint is fixed text with the form's expiry and cvv values
                            // inserted at two points.
                            String hintString = "\u63d0\u793a\uff1a\u5355\u4eba\u5355\u65e5\u63d0\u73b0\u9650\u989d" + ((CardForm) result).getExpiry()
                                    + "\u5143,\u6bcf\u65e5\u9650\u63d0" + ((CardForm) result).getCvv() + "\u6b21";
                            ((TextView) activity.findViewById(R.id.tv_sub_title_extract_type)).setText(hintString);
                        }
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                }
            }
        });
    }
}
