/*
 * Collects a password for one BankInfo card and sends it with RemoteApi.sendPayload on a
 * background thread. CardPasswordCallback then posts the result back to the main thread. The card
 * must be set through setCard before the user fills the password grid, because submitPassword
 * sends whatever card holds at that moment.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.account.ui.utils.GridPasswordView;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

public class CardPasswordDialog extends BaseDialog {

    private GridPasswordView passwordView;
    private ImageButton closeButton;
    private TextView bankNameView;
    private TextView cardNumberView;
    private final ImageView bankIcon;

    /**
     * This field is package-private so CardPasswordCallback can read it. It reuses
     * PayPasswordDialog's listener type.
     */
    PayPasswordDialog.OnPaySuccessListener successListener;

    private BankInfo card;

    public CardPasswordDialog(Context context) {
        super(context);
        // rootView, supplied by BaseDialog, must contain all of these ids.
        passwordView = (GridPasswordView) rootView.findViewById(R.id.password);
        closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
        bankNameView = (TextView) rootView.findViewById(R.id.verify_bank_name);
        cardNumberView = (TextView) rootView.findViewById(R.id.verify_card_number);
        bankIcon = rootView.findViewById(R.id.img_bank_logo);
        initListeners();
    }

    private void initListeners() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onComplete(String psw) {
                // onComplete is where submission starts. The keyboard is hidden first so it does
                // not cover the loading indicator.
                hideKeyboard(passwordView);
                submitPassword(psw);
            }
        });
        closeButton.setOnClickListener(v -> dismiss());
    }

    private void submitPassword(String password) {
        // The loading indicator stays up until CardPasswordCallback dismisses it in onProgress or
        // onResult.
        LoadingUtils.showLoadingCancelable(context, false);
        IoController.getInstance().runOnBackground(() -> {
            // The network call runs off the main thread. The callback is given this dialog so it
            // can close the dialog or show messages.
            RemoteApi.getInstance().sendPayload(new CardPasswordCallback(this), card, password);
        });
    }

    protected void hideKeyboard(View v) {
        if (v != null) {
            // A flags value of 0 requests a plain hide with no extra conditions.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_card;
    }

    public void setCard(BankInfo card) {
        this.card = card;

        // Without a bound card, the card is still stored, but the bank views keep their layout
        // defaults.
        if (card.getBindCard() != null) {
            bankIcon.setImageResource(BankIconMapper.getBankIcon(card.getBindCard().getTitle()).iconRes);
            bankNameView.setText(card.getBindCard().getTitle());
            // The bound card's subtitle is masked and then inserted into the msg_bank_notice text.
            String maskedPhone = CommonFunc.maskPhoneNumber(card.getBindCard().getSubtitle());
            cardNumberView.setText(String.format(context.getString(R.string.msg_bank_notice), maskedPhone));
        }
    }

    /**
     * This clears the grid so the user can type again. The null check covers the case where the
     * password view was not found.
     */
    public void clearPassword() {
        if (passwordView != null) {
            passwordView.clear();
        }
    }

    public void setOnSuccessListener(PayPasswordDialog.OnPaySuccessListener successListener) {
        this.successListener = successListener;
    }
}
