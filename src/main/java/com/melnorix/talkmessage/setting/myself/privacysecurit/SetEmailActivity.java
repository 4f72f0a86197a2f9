/*
 * Collects an email address and submits it to ChatManager together with a password received
 * through the intent. The launch extras choose the mode. When INTENT_KEY_FROM equals
 * VerifyPwdActivity's canonical name, the address goes out with submitChatCommand in a NamePair
 * and the skip link is hidden. Otherwise it goes out with setPassword in a Caption. The title-bar
 * bind button is enabled only while the field holds text, and onRightButtonClick checks the
 * trimmed address before submitting. A successful submission shows a dialog that cannot be
 * cancelled and leads on to BindPwdActivity or ActiveEmailActivity. The skip link instead calls
 * setPassword with a Caption holding only the password.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.app.Activity;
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
import app.session.model.Caption;
import app.session.model.NamePair;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.setting.myself.BindPwdActivity;
import com.melnorix.talkmessage.utils.EmailValidator;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class SetEmailActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener
{

    private EditText emailInput;
    private TextView skipText;

    /**
     * Holds the field text exactly as typed, spaces included. It is updated by the TextWatcher and
     * stays null until the first edit. It is trimmed only when sent; the success dialog shows the
     * untrimmed value.
     */
    private String email;
    /**
     * Read from INTENT_KEY_PASSWORD, which SetPwdActivity fills in; if that extra is absent, this
     * is null.
     */
    private String password;
    private boolean fromVerifyPwd;

    @Override
    protected String getTitleString()
    {
        return getString(R.string.bind_email);
    }

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The bind button starts disabled, because the field is empty when the screen opens.
        setRightButtonTextEnabled(R.string.bind, false);

        // readIntentExtras must run before initView, because initView reads fromVerifyPwd to
        // decide whether to hide the skip link.
        readIntentExtras();
        initView();
    }

    private void readIntentExtras()
    {
        password = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
        String urlFromVerifyPhone = getIntent().getStringExtra("INTENT_KEY_FROM");
        String calls = VerifyPwdActivity.class.getCanonicalName();
        // The extra is read as a String and compared against the class name. A missing extra makes
        // equals receive null and return false, so the flag stays false.
        if(calls.equals(urlFromVerifyPhone))
        {
            fromVerifyPwd = true;
        }
    }

    private void submitEmail()
    {
        // Both submit branches call LoadingUtils.dismiss() first thing in their callbacks,
        // whichever way the result goes.
        LoadingUtils.showLoading(this);

        if (fromVerifyPwd)
        {
            NamePair namePair = new NamePair(password, email.trim());
            ChatManager.getInstance().submitChatCommand(new UploadCallback() {
                @Override
                public void execute(UploadParams result) {
                    LoadingUtils.dismiss();
                    if (result.getSource()) {
                        showSuccessDialog(email);
                    } else {
                        // getLink() carries the error code. Only the listed codes get a dedicated
                        // message; any other code falls through to ErrorHandler.showError with the
                        // whole result. For example, 2050 maps to the same message here as in the
                        // Caption branch.
                        int errCode = result.getLink();
                        switch (errCode) {
                            case 2015:
                                ToastUtils.showToast(SetEmailActivity.this, 2131823158);
                                break;
                            case 2050:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821507);
                                break;
                            case 2052:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821516);
                                break;
                            default:
                                ErrorHandler.showError(SetEmailActivity.this, result);
                                break;
                        }
                    }

                }
            }, namePair);
        }
        else
        {
            Caption caption = new Caption(password, email.trim());
            ChatManager.getInstance().setPassword(new UploadCallback() {
                @Override
                public void execute(UploadParams result) {
                    LoadingUtils.dismiss();
                    if (result.getSource()) {
                        showSuccessDialog(email);
                    } else {
                        // This code table is shared with unbindEmail. It differs from the NamePair
                        // branch: 2013 stands where that branch has 2015, and 2051, 2056 and 2057
                        // are added.
                        int errCode = result.getLink();
                        switch (errCode) {
                            case 2013:
                                ToastUtils.showToast(SetEmailActivity.this, 2131823158);
                                break;
                            case 2050:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821507);
                                break;
                            case 2051:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821511);
                                break;
                            case 2056:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821518);
                                break;
                            case 2057:
                                ToastUtils.showToast(SetEmailActivity.this, 2131821504);
                                break;
                            default:
                                ErrorHandler.showError(SetEmailActivity.this, result);
                                break;
                        }
                    }
                }
            }, caption);
        }
    }

    /**
     * Sends a Caption built from the password alone, through the same setPassword call used for
     * binding. Success shows a toast and finishes the screen, and failures use the same code table
     * as the bind path.
     */
    private void unbindEmail()
    {
        LoadingUtils.showLoading(this);
        Caption caption = new Caption(password);
        ChatManager.getInstance().setPassword(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {

                LoadingUtils.dismiss();
                if (result.getSource()) {
                    ToastUtils.showToast(SetEmailActivity.this, R.string.unbind_success);
                    finish();
                } else {
                    int errCode = result.getLink();
                    switch (errCode) {
                        case 2013:
                            ToastUtils.showToast(SetEmailActivity.this, 2131823158);
                            break;
                        case 2050:
                            ToastUtils.showToast(SetEmailActivity.this, 2131821507);
                            break;
                        case 2051:
                            ToastUtils.showToast(SetEmailActivity.this, 2131821511);
                            break;
                        case 2056:
                            ToastUtils.showToast(SetEmailActivity.this, 2131821518);
                            break;
                        case 2057:
                            ToastUtils.showToast(SetEmailActivity.this, 2131821504);
                            break;
                        default:
                            ErrorHandler.showError(SetEmailActivity.this, result);
                            break;
                    }
                }
            }
        }, caption);
    }

    /**
     * The parameter shadows the email field. Because the dialog cannot be cancelled, the user must
     * leave through its confirm button. That button opens BindPwdActivity when fromVerifyPwd is
     * set, or starts ActiveEmailActivity for a result otherwise.
     */
    private void showSuccessDialog(String email)
    {
        BaseDialog dialog = new SingleButtonDialog(this);
        dialog.setMessageText(String.format(getString(R.string.email_has_been_send),
                email));
        dialog.setCancelable(false);
        dialog.setConfirmListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(fromVerifyPwd)
                {
                    Intent intent = new Intent(SetEmailActivity.this, BindPwdActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(intent);

                }
                else
                {
                    Intent intent = new Intent(SetEmailActivity.this, ActiveEmailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivityForResult(intent, 0);
                }
            }
        });
        dialog.show();
    }

    private void initView()
    {
        emailInput = (EditText) findViewById(R.id.email);
        skipText = (TextView) findViewById(R.id.skip_text);

        emailInput.addTextChangedListener(new TextWatcher()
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
                // Any non-empty text, even spaces only, enables the button. Whether the address is
                // valid is checked only on click.
                email = s.toString();
                if (!StringUtils.isEmpty(email))
                {
                    setRightButtonTextEnabled(R.string.bind, true);
                }
                else
                {
                    setRightButtonTextEnabled(R.string.bind, false);
                }
            }
        });
        // When the screen was reached from password verification the link is hidden, so
        // unbindEmail cannot be reached from it.
        if(fromVerifyPwd)
        {
            skipText.setVisibility(View.GONE);
        }
        skipText.setOnClickListener(this);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // The focus and keyboard request runs on the main thread 300 ms after each resume, not
        // during onResume itself.
        MainThread.postRunnableDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                emailInput.requestFocus();
                emailInput.setFocusable(true);
                emailInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(emailInput,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
    @Override
    protected void onRightButtonClick()
    {
        // This guard also covers the null email left when the field was never edited, before
        // email.trim() would dereference it.
        if (StringUtils.isEmpty(email))
        {
            return;
        }

        // Validation and submission both use the trimmed text, so an address typed with leading or
        // trailing spaces passes and is sent without them.
        if (EmailValidator.isValidEmail(email.trim()))
        {
            submitEmail();
        }
        else
        {
            ToastUtils.showToast(this, R.string.invalid_email);
        }
    }


    /**
     * Reached when ActiveEmailActivity, started from the success dialog, returns. RESULT_OK opens
     * BindPwdActivity with CLEAR_TOP and closes this screen; any other result keeps the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode!= Activity.RESULT_OK){
            return;
        }
        Intent intent = new Intent(this, BindPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotoActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.skip_text:
                // Confirming this dialog calls unbindEmail. Dismissing it sends nothing.
                TextContentDialog dialog = new TextContentDialog(this);
                dialog.setTitleRes(R.string.email);
                dialog.setMessageRes(R.string.verify_email_to_protect_your_account);
                dialog.getConfirmButton().setText(R.string.skip);
                dialog.setConfirmListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        unbindEmail();
                    }
                });
                dialog.show();
                break;
        }
    }


}
