/*
 * Loads the user's bank cards into WithdrawActivity. On the main thread the reply is treated as a
 * GroupForm. On success, an empty tag list opens the no-bank dialog; otherwise each enabled tag
 * fills the activity's card fields and label and triggers initData, and the full tag list is
 * stored on the activity. Other kinds show a toast or a warning.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import java.util.Iterator;

import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.GroupForm;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class WithdrawBankListCallback extends PaymentCallback {
    final WithdrawActivity activity;

    WithdrawBankListCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(FormBase formBase) {
        MainThread.postActivityTask(new ActivityRunnable(this.activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                // The cast runs before the switch, for every kind.
                GroupForm form = (GroupForm) formBase;
                String string;
                switch (formBase.getKind()) {
                    case -9:
                        Context context = WithdrawBankListCallback.this.activity.getContext();
                        string = WithdrawBankListCallback.this.activity.getString(2131820670);
                        ToastUtils.showToastText(context, string);
                        return;
                    case 0:
                        ErrorHandler.showMessageWarning(WithdrawBankListCallback.this.activity.getContext(), formBase);
                        return;
                    case 1:
                        ImmutableList<GroupForm.Tag> listCards = form.getTags();
                        // An empty list returns here, so bankList is not updated on this path.
                        if (listCards.isEmpty()) {
                            WithdrawBankListCallback.this.activity.showNoBankDialog();
                            return;
                        }
                        Iterator it = form.getTags().iterator();
                        // Every enabled tag is applied in order. With several enabled tags, the
                        // last one's values remain, and initData runs once for each enabled tag.
                        while (it.hasNext()) {
                            GroupForm.Tag tags = (GroupForm.Tag) it.next();
                            if (tags.isEnabled()) {
                                // The tag's code goes to cardName and its name to cardNumber; its
                                // value becomes the label text.
                                WithdrawBankListCallback.this.activity.cardName = tags.getCode();
                                WithdrawBankListCallback.this.activity.cardNumber = tags.getName();
                                WithdrawBankListCallback.this.activity.bankSelectText.setText(String.valueOf(tags.getValue()));
                                WithdrawBankListCallback.this.activity.initData();
                            }
                        }
                        // Assigned after the loop, so the activity keeps the whole list, enabled
                        // tags and others alike.
                        WithdrawBankListCallback.this.activity.bankList = listCards;
                        return;
                    default:
                        Context context2 = WithdrawBankListCallback.this.activity.getContext();
                        // An empty server label falls back to a fixed string.
                        if (StringUtils.isEmpty(formBase.getLabel())) {
                            string = WithdrawBankListCallback.this.activity.getString(2131820697);
                        } else {
                            string = formBase.getLabel();
                        }
                        ToastUtils.showToastText(context2, string);
                        return;
                }
            }
        });
    }
}
