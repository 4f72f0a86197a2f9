/*
 * Screen for setting a new password, entered twice in two inputs. Text watchers copy each input
 * into a field and refresh the confirm button's colour. Focus listeners show or hide a shared hint
 * according to the length rule. Pressing the right button re-reads and trims both inputs, then
 * checks in order: not empty, valid length, and a case-sensitive match. Only after that does it
 * submit the password from the launching intent together with the new one, on a background thread.
 * On the main thread, success opens BindPwdActivity, a few result codes get specific toasts or a
 * dialog, and all other codes go to ErrorHandler.
 */
package com.melnorix.talkmessage.login;

import android.content.Context;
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
import app.session.model.LocalePair;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.setting.myself.BindPwdActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

import java.util.regex.Pattern;

//重置密码
public class ResetPwdActivity extends ShanLiaoActivityWithCreate {
    protected InputMethodManager inputMethodManager;

    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * These fields mirror the inputs as typed; onRightButtonClick overwrites them with trimmed
     * values. intentPassword holds the value passed in by the launching screen.
     */
    private String password;
    private String confirmPassword;
    private String intentPassword;
    private TextView hintView;

    private void bindInputListeners() {
        // Each edit updates the field and then calls setRightButtonText. That override recolours
        // the button from the current state of both fields.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                setRightButtonText(R.string.action_ok);
            }
        });


        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();
                setRightButtonText(R.string.action_ok);
            }
        });

        // This fires on both gaining and losing focus, and hasFocus is not checked. If the field
        // is empty, the hint is left as it was.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!StringUtils.isEmpty(password)) {
                    if (isValidPassword(password)) {
                        hintView.setVisibility(View.INVISIBLE);
                    } else {
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText(R.string.register_input_pwd_error_hint);
                    }
                }
            }
        });

        // Both inputs share a single hint view, so whichever input changed focus last decides what
        // it shows.
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!StringUtils.isEmpty(confirmPassword)) {
                    if (isValidPassword(confirmPassword)) {
                        hintView.setVisibility(View.INVISIBLE);
                    } else {
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText(R.string.register_input_pwd_error_hint);
                    }
                }
            }
        });
    }

    private boolean isValidPassword(String pwd) {
        // The whole string must be 6 to 18 characters long, with no line terminators. Example:
        // "abc12" (5 characters) fails, "abc123" passes, and a 19-character string fails.
        Pattern p = Pattern.compile(".{6,18}");
        return p.matcher(pwd).matches();
    }

    private void readIntentPassword() {
        // getStringExtra returns null when the extra is absent, so intentPassword may be null.
        intentPassword = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
    }

    private void requestResetPassword() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The pair is built with the intent's password first and the new password second.
                LocalePair localePair = new LocalePair(intentPassword, password);

                ChatManager.getInstance().submitBatchRequest(new UploadCallback() {
                    @Override
                    public void execute(final UploadParams a) {
                        // The result is handled on the main thread because every branch changes
                        // the UI.
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // A true source value counts as success, whatever the link code
                                // is.
                                if (a.getSource()) {
                                    Intent intent = new Intent(ResetPwdActivity.this, BindPwdActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    gotoActivity(intent);
                                } else {
                                    // Codes 5, 2013 and 2015 share one toast, 2058 shows a dialog,
                                    // and 2059 shows a different toast. Each of these returns, so
                                    // only unlisted codes reach ErrorHandler.
                                    switch (a.getLink()) {
                                        case 5:
                                        case 2013:
                                        case 2015:
                                            ToastUtils.showToast(ResetPwdActivity.this, R.string.register_bind_pwd_hint);
                                            return;
                                        case 2058:
                                            BaseDialog dialog = new SingleButtonDialog(ResetPwdActivity.this);
                                            dialog.setTitleId(R.string.invite_code_timeout);
                                            dialog.show();
                                            return;
                                        case 2059:
                                            ToastUtils.showToast(ResetPwdActivity.this, R.string.invite_code_onetime);
                                            return;
                                        default:
                                            ErrorHandler.showError(ResetPwdActivity.this, a);
                                    }
                                }
                            }
                        });
                    }
                }, localePair);
            }
        });
    }

    private void initView() {
        // This must run after setContentView in onCreate, or the lookups find no views.
        passwordInput = findViewById(R.id.register_input_pwd_input);
        confirmInput = findViewById(R.id.register_input_pwd_confirm);
        hintView = findViewById(R.id.register_input_pwd_hint);
        bindInputListeners();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.register_reset_pwd);
    }

    @Override
    protected void onRightButtonClick() {
        // Unlike the watchers, submission trims the input. Example: " abc123 " becomes "abc123",
        // which is 6 characters and passes.
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmInput.getText().toString().trim();

        // The length check applies only to the first password. The confirmation only has to match
        // it exactly.
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showToastText(this, getString(R.string.register_input_pwd));
        } else if (isValidPassword(password)) {
            if (StringUtils.equalsCaseSensitive(password, confirmPassword)) {
                requestResetPassword();
            } else {
                ToastUtils.showToastText(this, getString(R.string.register_input_pwd_no_same));
            }
        } else {
            ToastUtils.showToastText(this, getString(R.string.register_bind_pwd_hint));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_input_pwd);
        setRightButtonText(R.string.action_ok);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The intent password is read before the views are bound, so it is in place before any
        // submission is possible.
        readIntentPassword();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus and the soft keyboard are requested 300 ms after the screen resumes, not right
        // away.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }

    @Override
    public void setRightButtonText(int resId) {
        super.setRightButtonText(resId);
        // This only checks that both fields are non-empty. It does not check length or whether
        // they match, which waits until submission.
        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirmPassword)) {
            getRightButton().getTextView().setTextColor(UiUtils.getAppColor(R.color.common_disable_text_color));
        } else {
            getRightButton().getTextView().setTextColor(UiUtils.getAppColor(R.color.common_blue_text_color));
        }
    }
}
