/*
 * Binding step that collects a phone number, with holder name, card number, bank name, card type
 * and person id arriving as intent extras. The submit button is enabled only when the agreement
 * box is checked and the phone has 11 characters once spaces are stripped, and every text change
 * or checkbox toggle re-evaluates this. Submitting checks the carried extras, then starts the
 * verify-code screen with the phone as a long plus every extra, including the forwarded dialog
 * flag. A clickable span in the agreement text opens a privacy page in a web view.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.g.elogin.R;
import app.model.types.CardType;
import com.melnorix.talkmessage.account.ui.utils.SpacedNumberWatcher;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class BindBankCardPhoneActivity extends ShanLiaoActivityWithBack {
    
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private TextView bankInfoText;
    private EditText phoneEdit;
    /**
     * Card category from BIND_BANK_TYPE, defaulting to 0. It is compared with the debit card value
     * to pick the label.
     */
    private int bindType;
    private String bankName;
    private String userName;
    private String userCardNumber;
    private String personId;
    private View clearPhoneButton;

    @Override
    protected String getTitleString() {
        return getString(2131823125);
    }
    
    private void initData() {
        bindType = getIntent().getIntExtra("BIND_BANK_TYPE", 0);
        bankName = getIntent().getStringExtra("BIND_BANK_NAME");
        userName = getIntent().getStringExtra("BIND_BANK_USER_NAME");
        userCardNumber = getIntent().getStringExtra("BIND_BANK_USER_CARD");
        personId = getIntent().getStringExtra("BIND_PERSON_ID");
        // Needs initView to have run first, since bankInfoText is set here. A missing bank name
        // shows as "null" through string concatenation.
        bankInfoText.setText(bankName + " " + getCardTypeName());
    }
    
    private void initView() {
        submitButton = (Button) findViewById(2131296518);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        bankInfoText = (TextView) findViewById(2131296809);
        phoneEdit = (EditText) findViewById(2131296812);
        setupPrivacyLink();
        clearPhoneButton = findViewById(2131297574);
    }
    
    private boolean isAgreed() {
        return agreeCheckBox.isChecked();
    }
    
    private String getCardTypeName() {     //收款or信用
        if (bindType == CardType.DEBT_CARD.getValue()) {
            return getString(2131821352);
        }
        return getString(2131822154);
    }
    
    private void submitPhone() {
        // Rechecks agreement and phone length on submit rather than relying on the button's
        // clickable state.
        if (!this.updateSubmitState()) {
            return;
        }
        // A missing name, card number or bank name from the previous step stops here with a toast.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userCardNumber) || TextUtils.isEmpty(bankName)) {
            ToastUtils.showToastText(getContext(), getString(2131822421));
            return;
        }
        String input = this.phoneEdit.getText().toString().trim().replace(" ", "");
        LoadingUtils.showLoading(getContext());
        // Spaces added by the formatter are removed before parsing, so "123 4567 8901" becomes
        // 12345678901.
        goVerifyCode(Long.parseLong(input));
    }
    
    private void goVerifyCode(long phone) {
        Intent intent = new Intent(this, BindBankCardVerifyCodeActivity.class);
        intent.putExtra("BIND_BANK_TYPE", bindType );
        intent.putExtra("ACCOUNT_BIND_PHONE", phone);
        intent.putExtra("BIND_BANK_USER_NAME", userName);
        if(getIntent() != null)
           intent.putExtra("ISFROMDIALOGADDNEWBANK", getIntent().getBooleanExtra("ISFROMDIALOGADDNEWBANK", false));
        intent.putExtra("BIND_BANK_USER_CARD", userCardNumber);
        intent.putExtra("BIND_BANK_NAME", bankName);
        intent.putExtra("BIND_PERSON_ID", personId);
        startActivity(intent);
    }
    
    private void setupPrivacyLink() {
        TextView linkView = (TextView) findViewById(2131299040);
        SpannableString link = new SpannableString(getString(2131820980));
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Activity activity = BindBankCardPhoneActivity.this;
                WebLoadActivity.launch(activity, activity.getString(2131820980), "https://devwww.paysite.example/help/payment-privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), 2131100398));
                // Replaces the default link look with a resource colour and no underline.
                ds.setUnderlineText(false);
            }
        }, 2, link.length(), 33);
        // Without LinkMovementMethod the span would not receive taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setText(link);
    }
    
    private boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString().trim().replace(" ", "");
        // Example: "123 4567 8901" strips to 11 characters and passes, while any other length
        // fails.
        return phone.length() == 11;
    }
    
    private boolean updateSubmitState() {
        if( isAgreed() && isPhoneValid() ) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(2131233008);
            return true;
        }
        // Grey background and unclickable until both conditions hold.
        submitButton.setBackgroundResource(2131230972);
        submitButton.setClickable(false);
        return false;
    }
    
    private void setupListeners() {
        phoneEdit.addTextChangedListener(new SpacedNumberWatcher(phoneEdit) {
            @Override
            public void onTextUpdated() {
                updateSubmitState();
                // The clear button appears only above one character, so a single character leaves
                // it hidden.
                if (BindBankCardPhoneActivity.this.phoneEdit.getText().toString().trim().length() > 1) {
                    BindBankCardPhoneActivity.this.clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    BindBankCardPhoneActivity.this.clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        this.agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateSubmitState());
        submitButton.setOnClickListener(view -> submitPhone());
        this.clearPhoneButton.setOnClickListener(view -> this.phoneEdit.setText(""));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492913);
        initView();
        initData();
        setupListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Opens the keyboard on the phone field every time the window regains focus.
            KeyboardUtils.showKeyboard(getContext(), this.phoneEdit);
        }
    }
}
