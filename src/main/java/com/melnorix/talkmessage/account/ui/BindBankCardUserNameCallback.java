/*
 * Handles the server's check of a bank card number entered in BindBankCardUserNameActivity. On a
 * successful check it reads the card category and the bank name from the CategoryForm result and
 * takes the holder's name and ID number from the activity's edit fields. From these and the card
 * number given to the constructor, it builds an Intent for BindBankCardPhoneActivity. Only a debit
 * card goes on to that screen; any other card type shows the activity's help dialog instead.
 * Failure kinds lead to fixed toasts, a warning or the result's error message.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;

import app.cache.ActivityRunnable;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.model.types.CardType;
import app.model.types.PaymentCallback;
import wallet.form.CategoryForm;
import wallet.form.FormBase;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 检查银行卡回调
 */
class BindBankCardUserNameCallback extends PaymentCallback {
    final BindBankCardUserNameActivity activity;
    final String cardNumber;

    BindBankCardUserNameCallback(BindBankCardUserNameActivity activity,
            String cardNumber) {
        this.activity = activity;
        this.cardNumber = cardNumber;
    }

    @Override
    public void onProgress(int messageId) {
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        // A result for a dead activity is dropped here, before the task is posted, so no dialog or
        // screen opens on a finished activity.
        if (GlLimits.isActivityDead((Activity) activity.getContext())) {
            return;
        }
        MainThread.postActivityTask(new ActivityRunnable((Activity) activity.getContext()) {
            @Override
            public void run() {
                LoadingUtils.dismiss();
                switch (result.getKind()) {
                    case 1:
                        // Kind 1 is assumed to be a CategoryForm. The category and the bank name
                        // are both read from this same result.
                        CardType cardType = ((CategoryForm) result).getCategory();
                        int typeValue = cardType.getValue();
                        String bankName = ((CategoryForm) result).getReference();
                        Intent intent = new Intent(activity.getContext(), BindBankCardPhoneActivity.class);
                        // The name and ID fields are read when the result arrives, not when the
                        // request was sent, and leading and trailing spaces are trimmed.
                        String userIDCard = activity.idNumberEdit.getText().toString().trim();
                        intent.putExtra("BIND_BANK_TYPE", typeValue);
                        intent.putExtra("BIND_BANK_USER_NAME", activity.holderNameEdit.getText().toString().trim());
                        intent.putExtra("BIND_BANK_USER_CARD", cardNumber);
                        intent.putExtra("BIND_BANK_NAME", bankName);
                        intent.putExtra("BIND_PERSON_ID", userIDCard);
                        // 是否从对话框而来的添加新银行卡
                        intent.putExtra("ISFROMDIALOGADDNEWBANK", true);
                        // A later putExtra with the same key replaces the earlier value. So the
                        // true set above stands only when the activity has no intent; otherwise
                        // the flag is copied from the incoming intent, with false as the default.
                        if (activity.getIntent() != null) {
                            intent.putExtra("ISFROMDIALOGADDNEWBANK", activity.getIntent().getBooleanExtra("ISFROMDIALOGADDNEWBANK", false));
                        }
                        // The Intent is built for every card type but started only for a debit
                        // card. For any other type it is dropped and the help dialog is shown.
                        if (typeValue != CardType.DEBT_CARD.getValue()) {
                            activity.showHelpDialog();
                        } else {
                            // Request code 19 must match the code the activity checks in
                            // onActivityResult to receive the phone step's outcome.
                            activity.startActivityForResult(intent, 19);
                        }
                        break;
                    // Kinds -9 and -1 show fixed toasts, 0 shows the server warning, and any other
                    // kind shows the result's error message.
                    case -9:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.no_network));
                        break;
                    case -1:
                        ToastUtils.showToastText(activity.getContext(), activity.getString(R.string.bank_card_check_fail));
                        break;
                    case 0:
                        ErrorHandler.showMessageWarning(activity.getContext(), result);
                        break;
                    default:
                        ErrorHandler.showMessageError(activity.getContext(), result);
                        break;
                }
            }
        });
    }
}
