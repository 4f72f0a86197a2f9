/*
 * Lets the user change the account email. The password arrives as an intent extra, the text
 * watcher records the typed email on every edit, and the save button sends both as a NamePair
 * command. onRightButtonClick checks the email with EmailValidator first. The command callback
 * either shows a dialog that closes the screen or reports the result code. onResume focuses the
 * field and requests the soft keyboard after a short delay.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.cache.MainThread;
import app.facade.ChatManager;
import app.session.model.NamePair;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.EmailValidator;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

public class ChangeEmailActivity extends ShanLiaoActivityWithCreate{
    private EditText emailEditText;
    protected InputMethodManager inputMethodManager;
    /**
     * Read once in onCreate from the INTENT_KEY_PASSWORD extra and sent unchanged with the new
     * email; nothing on this screen edits it.
     */
    private String password;
    /**
     * Set by the text watcher on every edit, so onRightButtonClick validates whatever was last
     * typed.
     */
    private String email;

    private void initView(){
        emailEditText = findViewById(R.id.email_edit_text);

        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                email = s.toString();
                // Calling setRightButtonText on each edit lets the override recolor the save
                // button as the field changes between empty and non-empty.
                setRightButtonText(R.string.save);
            }
        });

    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        password = intent.getStringExtra("INTENT_KEY_PASSWORD");
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.changeemal);
    }

    @Override
    protected void onRightButtonClick() {
        if (EmailValidator.isValidEmail(email)) {
            submitChange();
        } else {
            ToastUtils.showToast(this, R.string.email_error);
        }
    }

    private void submitChange() {
        NamePair data = new NamePair(password,email);
        ChatManager.getInstance().submitChatCommand(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                // getSource() alone decides success; getLink() is read as a result code only on
                // failure.
                if (result.getSource()) {
                    showSuccessDialog();
                }else{
                    // server result codes
                    switch (result.getLink()){
                        case 2050:
                            ToastUtils.showToast(ChangeEmailActivity.this, R.string.password_error);
                            break;
                        case 2052:
                            ToastUtils.showToast(ChangeEmailActivity.this, R.string.change_email_failed);
                            finish();
                            break;
                        case 2015:
                            ToastUtils.showToast(ChangeEmailActivity.this,R.string.no_permission);
                            break;
                        default:
                            ErrorHandler.showError(ChangeEmailActivity.this, result);
                            break;
                    }
                }
            }
        }, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_change);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setRightButtonText(R.string.save);
        readIntentExtras();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus and keyboard request run 300 ms after resume instead of during it.
        MainThread.postRunnableDelayed(new Runnable() {

            @Override
            public void run() {
                emailEditText.requestFocus();
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(emailEditText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    /**
     * Every call also sets the text color: dark gray while email is empty, white once it has text.
     * onCreate calls it before any typing, and the text watcher calls it again after every edit.
     */
    @Override
    public void setRightButtonText(int id){
        super.setRightButtonText(id);
        if(StringUtils.isEmpty(email)){
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.primary_darkgray));
        }else{
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.primary_white));
        }
    }

    private void showSuccessDialog() {
        BaseDialog dialog = new SingleButtonDialog(this);
        dialog.setTitle(String.format(getString(R.string.set_email_to_reset_password),email));
        // The dialog can't be cancelled, so its confirm button, which finishes the activity, is
        // the only way out. The title shows the email that was submitted.
        dialog.setCancelable(false);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }
}
