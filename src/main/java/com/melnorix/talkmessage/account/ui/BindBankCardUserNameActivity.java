/*
 * Binding step that collects holder name, card number and identity number. Next is enabled only
 * when the name is non-blank, the card number has at least 16 characters without spaces, and the
 * id number has 15 or 18 characters. Text watchers re-run that check on every edit. Next sends the
 * card number to queryBalance on a background thread, with a callback that also keeps the number.
 * A child result code 18 is passed back to the caller and closes this screen, and BankCardActivity
 * reloads on that code.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.CardNumberWatcher;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

public class BindBankCardUserNameActivity extends ShanLiaoActivityWithBack {
    
    /**
     * Package-private, unlike the other views, so classes in the same package can reach these two
     * fields.
     */
    EditText idNumberEdit;
    EditText holderNameEdit;
    private EditText cardNumberEdit;
    private Button nextButton;
    private LinearLayout clearIdButton;
    private View clearCardButton;
    /**
     * Limits the automatic keyboard to the first window focus.
     */
    private boolean firstFocus = true;
    
    @Override
    protected String getTitleString() {
        return getString(2131823128);
    }
    
    private boolean isHolderNameFilled() {
        return !TextUtils.isEmpty(holderNameEdit.getText().toString().trim());
    }
    
    private void submitUserName() {
        if (!updateNextState()) {
            return;
        }
        LoadingUtils.showLoading(getContext());
        // Removes the formatter's spaces, so "6222 0000 1234 5678" becomes 16 digits. The same
        // string goes to both the request and the callback.
        final String cardNumber = cardNumberEdit.getText().toString().replace(" ", "");
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().queryBalance( new BindBankCardUserNameCallback(this, cardNumber), cardNumber));
    }
    
    private void setupListeners() {
        cardNumberEdit.addTextChangedListener(new CardNumberWatcher(cardNumberEdit) {
            // Only onTextUpdated does work here; the other hooks are no-ops.
            @Override
            public void onStart() {
            }

            @Override
            public void onFormatted(String str) {
            }

            @Override
            public void onDeleting(boolean isDeleting) {
            }

            @Override
            public void onTextUpdated() {
                // The clear button shows for any non-empty text.
                if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
                    clearCardButton.setVisibility( View.GONE);
                } else {
                    clearCardButton.setVisibility( View.VISIBLE);
                }
                updateNextState();
            }
        });
        holderNameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateNextState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.idNumberEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateNextState();
                // Unlike the card field, visibility here uses trimmed text, so spaces alone keep
                // the clear button hidden.
                updateClearIdVisibility();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        nextButton.setOnClickListener(view -> submitUserName());
        clearCardButton.setOnClickListener(view -> cardNumberEdit.setText(""));
        // setText fires the id watcher, so clearing also disables Next and hides this button.
        this.clearIdButton.setOnClickListener(view -> this.idNumberEdit.setText(""));
    }

    private boolean updateNextState() {
        // All three checks must pass; any failure greys the button and makes it unclickable.
        if (isCardNumberValid() && isHolderNameFilled() && isIdNumberValid()) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(2131233008);
            return true;
        }
        nextButton.setBackgroundResource(2131230972);
        nextButton.setClickable(false);
        return false;
    }

    private void updateClearIdVisibility() {
        if (this.idNumberEdit.getText().toString().trim().length() >= 1) {
            this.clearIdButton.setVisibility( View.VISIBLE);
        } else {
            this.clearIdButton.setVisibility( View.GONE);
        }
    }
    
    /**
     * Shows a dialog with the cancel button hidden, and confirming just dismisses it.
     */
    final void showHelpDialog() {

        MarginTextDialog dialog = new MarginTextDialog(getContext());
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getTitleView().setText(getString(2131820628));
        dialog.setConfirmListener(view -> dialog.dismiss());
        dialog.show();
    }
    
    private void initView() {
        holderNameEdit = (EditText) findViewById(R.id.et_bank_user_name);
        cardNumberEdit = (EditText) findViewById(R.id.et_bank_user_card_number);
        nextButton = (Button) findViewById(R.id.nextStepButton);
        idNumberEdit = (EditText) findViewById(R.id.et_bank_id_number);
        clearIdButton = (LinearLayout) findViewById(R.id.clear_id_btn);
        clearCardButton = findViewById(R.id.clear_cardNumber_btn);
        // Listeners are attached only after every view is found, since they reference all of them.
        setupListeners();
    }
    
    private boolean isCardNumberValid() {
        // Example: "6222 0000 1234 567" has 15 digits and fails. Sixteen or more pass, with no
        // upper limit.
        return this.cardNumberEdit.getText().toString().replace(" ", "").length() >= 16;
    }
    
    private boolean isIdNumberValid() {
        int length = this.idNumberEdit.getText().toString().trim().replace(" ", "").length();
        // Only lengths 15 or 18 pass after trimming and removing spaces; the characters themselves
        // are not checked.
        return length == 15 || length == 18;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if( resultCode == 18 ){
            // Forwards code 18 as this activity's result, so the launcher sees the same code.
            setResult( resultCode );
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492912);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus ) {
            firstFocus = false;
            KeyboardUtils.showKeyboard(getContext(), holderNameEdit);
        }
    }
}
