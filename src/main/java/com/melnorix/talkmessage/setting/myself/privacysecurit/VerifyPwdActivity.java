/*
 * Asks for the password, checks it with ChatManager, then moves on according to the
 * INTENT_KEY_FROM code passed in. Next is enabled only while the field has text. Tapping it trims
 * the text, requires 6 to 18 characters locally and sends the result to submitSessionUpdate under
 * a loading indicator. On success the password goes in INTENT_KEY_PASSWORD to the screen that
 * fromType selects, or into a further ChatManager call; on failure a toast, dialog or ErrorHandler
 * message is shown. The forgot-password link picks a recovery screen from the state held in
 * SettingsStore.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ChatManager;
import app.session.model.CodeHolder;
import app.session.model.LabelHolder;
import app.session.model.NameHolder;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.login.ResetPwdActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.regex.Pattern;

public class VerifyPwdActivity extends ShanLiaoActivityWithCreate {

    private EditText pwdEditText;

    private TextView forgetPwdText;

    /**
     * The text watcher writes this on every edit, and onRightButtonClick overwrites it with the
     * trimmed text; the callbacks read it when they complete.
     */
    private String password;

    /**
     * Route code from INTENT_KEY_FROM, -1 when absent; only values 1 to 5 lead anywhere after a
     * successful check.
     */
    private int fromType;

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Next starts disabled, and afterTextChanged enables it once the field holds any text.
        setRightButtonTextEnabled(R.string.btn_next, false);
        readFromIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the soft keyboard are requested 300 ms after resume, so the field is ready to
        // take focus when the keyboard is asked for.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                pwdEditText.requestFocus();
                pwdEditText.setFocusable(true);
                pwdEditText.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(pwdEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    private void readFromIntent() {
        fromType = getIntent().getIntExtra("INTENT_KEY_FROM", -1);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.verify_password);
    }

    @Override
    protected void onRightButtonClick() {
        password = pwdEditText.getText().toString().trim();
        // Input that is only whitespace trims to empty and is ignored without a message.
        if (StringUtils.isEmpty(password)) {
            return;
        }
        if (isValidPassword(password)) {
            submitPassword();
        } else {
            ToastUtils.showToastText(this, getString(R.string.pwd_rule_tip));
        }
    }

    private boolean isValidPassword(String password) {
        // Accepts six to eighteen of any characters except line breaks. For example, "abc12" (5
        // chars) fails and shows pwd_rule_tip, while "abc123" passes.
        String regex = ".{6,18}";
        return Pattern.compile(regex).matcher(password).matches();
    }

    private void submitPassword() {
        // The callback dismisses this first, on both success and failure.
        LoadingUtils.showLoading(this);
        CodeHolder holder = new CodeHolder(password);
        ChatManager.getInstance().submitSessionUpdate(new UploadCallback() {

            @Override
            public void execute(UploadParams params) {
                LoadingUtils.dismiss();
                if (params.getSource()) {
                    Intent it = new Intent();
                    it.putExtra("INTENT_KEY_PASSWORD", password);
                    // Any fromType other than 1 to 5, including the default -1, does nothing after
                    // a successful check.
                    switch (fromType) {
                        case 1://重置密码流程
                            it.setClass(VerifyPwdActivity.this, ResetPwdActivity.class);
                            gotoActivity(it);
                            finish();
                            break;
                        // Case 4 also passes this class name in INTENT_KEY_FROM, so
                        // SetEmailActivity receives its caller.
                        case 4: //验证成功 去绑定邮箱
                            it.setClass(VerifyPwdActivity.this, SetEmailActivity.class);
                            it.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                            gotoActivity(it);
                            finish();
                            break;
                        case 3: //去更改邮箱
                            it.setClass(VerifyPwdActivity.this, ChangeEmailActivity.class);
                            gotoActivity(it);
                            finish();
                            break;
                        // Case 5 keeps this screen open and sends the password again through
                        // checkPwdOnServer.
                        case 5:
                            checkPwdOnServer();
                            break;
                        // Case 2 asks for confirmation first, and only the dialog's confirm button
                        // calls submitForgetPwdCheck.
                        case 2:
                            TextContentDialog textDialog = new TextContentDialog(VerifyPwdActivity.this);
                            textDialog.setTitleId(R.string.tip);
                            textDialog.getCancelButton().setText(com.netease.nim.uikit.R.string.close);
                            textDialog.setMessageText(VerifyPwdActivity.this.getString(R.string.not_set_phone_tip_text));
                            textDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitForgetPwdCheck();
                                }
                            });
                            textDialog.show();
                            break;
                    }
                } else {
                    int errorCode = params.getLink();
                    // Code 2015 shows a fixed string resource. Code 2058 shows the password_rule
                    // dialog and then falls through to the generic ErrorHandler display. Every
                    // other code gets only ErrorHandler.
                    switch (errorCode) {
                        case 2015:
                            ToastUtils.showToast(VerifyPwdActivity.this, 2131821512);
                            break;
                        case 2058:
                            BaseDialog dialog = new SingleButtonDialog(VerifyPwdActivity.this);
                            dialog.setTitleId(R.string.password_rule);
                            dialog.show();
                            // falls through: the error is reported as well
                        default:
                            ErrorHandler.showError(VerifyPwdActivity.this, params);
                            break;
                    }
                }
            }
        }, holder);
    }

    private void checkPwdOnServer() {
        // The password comes from the field's text and so is never null here, which keeps
        // Optional.of from throwing.
        LabelHolder holder = new LabelHolder(Optional.of(password));
        ChatManager.getInstance().submitMessageSearch(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
            }
        }, holder);
    }

    private void initView() {
        pwdEditText = (EditText) findViewById(R.id.edittext_password);
        forgetPwdText = (TextView) findViewById(R.id.textview_forget_pwd);
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the untrimmed text; onRightButtonClick trims it again before use.
                password = s.toString();
                setRightButtonTextEnabled(R.string.btn_next, !StringUtils.isEmpty(password));
            }
        });

        // getCurrentCountdown().isPositive() picks the route. True opens ForgetPwdActivity;
        // otherwise a stored email opens ActiveEmailActivity, and with neither a
        // not_bind_email_tip_text dialog appears. Both screens get this class name in
        // INTENT_KEY_FROM.
        forgetPwdText.setOnClickListener(view -> {
            boolean hasPhone = SettingsStore.getInstance().getCurrentCountdown().isPositive();
            Intent intent;
            if (hasPhone) {
                intent = new Intent(VerifyPwdActivity.this, ForgetPwdActivity.class);
                intent.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                gotoActivity(intent);
            } else {
                String email = SettingsStore.getInstance().getEmail();
                if (!StringUtils.isEmpty(email)) {
                    intent = new Intent(VerifyPwdActivity.this, ActiveEmailActivity.class);
                    intent.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                    gotoActivity(intent);
                } else {
                    // Inside the lambda, this still refers to the activity, so it serves as the
                    // dialog context.
                    BaseDialog notBindAccountDialog = new SingleButtonDialog(this);
                    notBindAccountDialog.setTitleId(R.string.not_bind_email_tip_text);
                    notBindAccountDialog.show();
                }
            }
        });
    }

    private void submitForgetPwdCheck() {
        // Sends the password already accepted by submitSessionUpdate; this is reached only from
        // the case 2 confirm dialog.
        NameHolder check = new NameHolder(password);
        ChatManager.getInstance().submitContactUpdate(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                if (params.getSource()) {
                    Intent it = new Intent(VerifyPwdActivity.this, PrivacySecurityActivity.class);
                    // If PrivacySecurityActivity is already in the task, CLEAR_TOP finishes every
                    // screen above it, this one included, instead of stacking a new copy.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(it);
                } else {
                    int errorCode = params.getLink();
                    switch (errorCode) {
                        // Code 2015 here shows the pwd_rule_tip message, and every other failure
                        // goes to ErrorHandler.
                        case 2015:
                            ToastUtils.showToast(VerifyPwdActivity.this, R.string.pwd_rule_tip);
                            break;
                        default:
                            ErrorHandler.showError(VerifyPwdActivity.this, params);
                            break;
                    }
                }
            }
        }, check);
    }
}
