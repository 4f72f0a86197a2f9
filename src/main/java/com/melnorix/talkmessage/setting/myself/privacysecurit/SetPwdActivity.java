/*
 * Collects a new password twice and, once it is valid, passes it to SetEmailActivity as
 * INTENT_KEY_PASSWORD and closes. Two TextWatchers keep the password and confirmPassword fields
 * current and enable the confirm button only while both are non-empty. Focus listeners show an
 * error text when a field loses focus with a value of the wrong length. The overridden
 * setRightButtonText colours the button from the same two fields.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.MainThread;
import app.util.collect.StringUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPwdActivity extends ShanLiaoActivityWithCreate
{

    private EditText pwdInput;
    private EditText confirmPwdInput;
    private TextView errorText;

    private String password;
    private String confirmPassword;

    @Override
    protected String getTitleString()
    {
        return getString(R.string.set_password_new);
    }

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setRightButtonTextEnabled(R.string.confirm, false);

        initViews();
    }


    /**
     * matches() requires the whole string to be 6 to 18 characters, and '.' excludes line
     * terminators. For example, "abc12" (5 characters) fails, "abcdef" passes, and a 19-character
     * value fails. The pattern is compiled again on each call.
     */
    private boolean isValidPassword(String password)
    {
        Pattern pattern = Pattern.compile(".{6,18}");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private void initViews()
    {
        pwdInput = (EditText) findViewById(R.id.pwd);
        confirmPwdInput = (EditText) findViewById(R.id.confirm_pwd);
        errorText = (TextView) findViewById(R.id.error_text);

        addTextWatchers();
    }

    private void addTextWatchers()
    {
        pwdInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                password = s.toString();
                // Both fields are checked in each watcher because either one may change last.
                // Typing only the first field leaves the button disabled.
                if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword))
                {
                    setRightButtonTextEnabled(R.string.confirm, true);
                }
                else
                {
                    setRightButtonTextEnabled(R.string.confirm, false);
                }
            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                confirmPassword = s.toString();
                if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword))
                {
                    setRightButtonTextEnabled(R.string.confirm, true);
                }
                else
                {
                    setRightButtonTextEnabled(R.string.confirm, false);
                }
            }
        });

        pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Validation runs only when a non-empty field loses focus. errorText is shared by
                // both fields, so the last field to lose focus decides what it shows: an invalid
                // first entry followed by a valid confirmation hides the error.
                if (!hasFocus && !StringUtils.isEmpty(password))
                {
                    if (isValidPassword(password))
                    {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(2131821513);
                    }
                }
            }
        });

        confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus && !StringUtils.isEmpty(confirmPassword))
                {
                    if (isValidPassword(confirmPassword))
                    {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(2131821513);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Focus and the soft keyboard are requested 300 ms after each resume, on the main thread.
        MainThread.postRunnableDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pwdInput.requestFocus();
                pwdInput.setFocusable(true);
                pwdInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(pwdInput,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    @Override
    protected void onRightButtonClick()
    {
        // The values are read again from the views and trimmed, overwriting what the watchers
        // stored, so "  abcdef  " becomes "abcdef" and passes. The length rule applies to the
        // trimmed text.
        password = pwdInput.getText().toString().trim();
        confirmPassword = confirmPwdInput.getText().toString().trim();
        if(StringUtils.isEmpty(password)){
            // The empty-password toast reuses the screen title string as its message.
            ToastUtils.showToastText(this,getString(R.string.set_password_new));
            return;
        }
        if (isValidPassword(password))
        {
            // The comparison is case-sensitive, so "Abcdef" against "abcdef" shows the mismatch
            // toast and stays on this screen.
            if (StringUtils.equalsCaseSensitive(password, confirmPassword))
            {
                Intent intent = new Intent(this, SetEmailActivity.class);
                intent.putExtra("INTENT_KEY_PASSWORD", password);
                gotoActivity(intent);
                finish();
            }
            else
            {
                ToastUtils.showToastText(this, getString(R.string.not_match_password));
            }
        }
        else
        {
            ToastUtils.showToastText(this, getString(2131823158));
        }
    }

    /**
     * The colour follows whether both stored fields are non-empty when the text is set, not the
     * enabled flag passed by callers.
     */
    @Override
    public void setRightButtonText(int resourceID)
    {
        super.setRightButtonText(resourceID);
        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword))
        {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.standard_orange));
        }
        else
        {
            getRightButton().getTextView().setTextColor(ContextCompat.getColor(this, R.color.hint_color));
        }
    }

}
