/*
 * Collects the SMS verification code for a phone number and signs the user in or registers them.
 * The number and code are kept in the static RegisterLoginBaseActivity.loginInfo, which is shared
 * with the other login screens. Once five characters are typed, or the next button is tapped with
 * exactly five, loginWithCode asks AccountFacade.validateCaptcha to check the code. On success, an
 * account with a password goes on to InputPasswordActivity; otherwise registerAccount sends the
 * number, code and device details to AccountFacade.runAction. In both cases the code is then saved
 * to config and persisted. The resend link requests a new text code, and failure codes from each
 * request become toast messages.
 */
package com.melnorix.talkmessage.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.facade.AccountFacade;
import app.cache.MainThread;
import app.geo.Countdown;
import app.session.state.Platform;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.ads.LoginData;
import app.ads.ResultBundle;
import app.ads.Reward;
import app.model.base.FlagRecord;
import app.auth.AccountAction;
import app.auth.AuthScene;
import app.auth.MessageType;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.edittext.VerificationCodeView;

/**
 * Relies on the static loginInfo and on config and inputMethodManager inherited from
 * RegisterLoginBaseActivity; initViews must run after setContentView so the views exist.
 */
public class ConnectedVerifyActivity extends RegisterLoginBaseActivity {

    private VerificationCodeView codeInputView;
    TextView resendView;
    /**
     * Stays grey with no click listener until at least five characters are entered; after that a
     * tap runs onRightButtonClick.
     */
    private TextView nextButton;

    /**
     * Requests a new text code for the REGISTER_LOGIN scene for the number in loginInfo. The
     * country code and phone number must be numeric strings, because Integer.parseInt and
     * Long.parseLong throw NumberFormatException otherwise, and nothing checks them for null
     * first.
     */
    private void resendCode(){
        ResultBundle resultBundle = new ResultBundle(new Countdown(Integer.parseInt(RegisterLoginBaseActivity.loginInfo.getCountryCode()),Long.parseLong(RegisterLoginBaseActivity.loginInfo.getPhoneNumber())),
                AuthScene.REGISTER_LOGIN,MessageType.TEXT,true);
        UploadCallback transformAdapter = new UploadCallback() {
            @Override
            public void execute(final UploadParams result) {

                        LoadingUtils.dismiss();

                        // Only FlagRecord results are acted on; for any other result type the
                        // callback only dismisses the loading indicator.
                        if (result instanceof FlagRecord) {
                            // A true source flag counts as success and opens
                            // NotConnectVerifyActivity while leaving the typed code in place.
                            if (result.getSource()) {

                                Intent intent = new Intent(ConnectedVerifyActivity.this,NotConnectVerifyActivity.class);
                                startActivity(intent);

                                return;

                            }
                            else
                                {
                                // Known codes map to specific toast strings; any other code falls
                                // to the default branch, where ErrorHandler receives the whole
                                // result.
                                switch (result.getLink()) {
                                    case 1:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this, ConnectedVerifyActivity.this.getString(R.string.submit_auth_over_limit));
                                        break;
                                    case 102:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this, getString(R.string.submit_frequently));
                                        break;
                                    case 2001:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.problem_beyond_env));
                                        break;
                                    case 2005:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this,getString(R.string.submit_auth_invalid));
                                        break;
                                    case 2007:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this,getString(R.string.angle));
                                        break;
                                    case 103:
                                        ToastUtils.showToastText(ConnectedVerifyActivity.this,getString(R.string.submit_notification_timeout));
                                        break;
                                    default:
                                        ErrorHandler.showError(ConnectedVerifyActivity.this, result);
                                        break;
                                }
                                // Every failure branch, the default included, empties the code
                                // boxes and reopens the keyboard so the user can type again.
                                codeInputView.clearInputContent();
                                    focusCodeInput();

                                }
                        }

            }
        };

        AccountFacade.getInstance().runTransform(transformAdapter, resultBundle);

    }



    /**
     * Registers the account when the code validated and loginInfo has no password. The typed code
     * is written back into loginInfo, then LoginData carries the number, code, Android version,
     * device model and Platform.ANDROID to AccountFacade.runAction.
     */
    private void registerAccount(){

        final String androidVersion = SystemUtils.getAndroidVersion();
        final String deviceModel = SystemUtils.getDeviceModel();

        final String inputContent = codeInputView.getInputContent();

        RegisterLoginBaseActivity.loginInfo.setVerifyCode(inputContent);
        int id = Integer.parseInt(RegisterLoginBaseActivity.loginInfo.getCountryCode());
        long d = Long.parseLong(RegisterLoginBaseActivity.loginInfo.getPhoneNumber());
        LoginData message2 = LoginData.createWithoutFooter(new Countdown(id,d)
                ,RegisterLoginBaseActivity.loginInfo.getVerifyCode(),androidVersion, deviceModel, Platform.ANDROID);
        // Shown after the request data is built; the callback dismisses it first, whatever the
        // outcome.
        LoadingUtils.showLoading(this);

        UploadCallback transformAdapter = new UploadCallback() {
            @Override
            public void execute(final UploadParams result) {

                    LoadingUtils.dismiss();

                    // On success, navigation is left to the inherited navigateAfterLogin.
                    if (result.getSource()) {

                                navigateAfterLogin();

                    }
                    else
                        {
                        // Codes 5 and 2009 share the wrong-code message, while 11, 2001, 2005 and
                        // 104 each have their own; anything else goes to ErrorHandler.
                        int code = result.getLink();
                        if (code == 11)
                        {
                            ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.user_exist));
                        }

                        else if (code == 2001)
                        {
                            ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.problem_beyond_env));

                        }
                        else if (code == 5 || code == 2009)
                        {
                            ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.submit_code_error));
                        }
                        else if (code == 2005)
                        {
                            ToastUtils.showToastText(ConnectedVerifyActivity.this,getString(R.string.submit_captcha_incorrect));
                        }
                        else if (code == 104)
                        {
                            ToastUtils.showToast(ConnectedVerifyActivity.this,R.string.try_puzzle_again);
                        }
                        else
                            {
                                ErrorHandler.showError(ConnectedVerifyActivity.this, result);
                            }
                        }

            }
        };
        AccountFacade.getInstance().runAction(transformAdapter,message2);

    }

    /**
     * Validates the code stored in loginInfo for AccountAction.LOGIN through
     * AccountFacade.validateCaptcha. Callers set the verify code in loginInfo before calling.
     */
    private void loginWithCode()
    {
        LoadingUtils.showLoading(this);
        // This check runs before the parse calls below, so a missing country code or number shows
        // the invalid-auth toast instead of throwing. Loading is dismissed here because no
        // request, and so no callback, follows.
        if (RegisterLoginBaseActivity.loginInfo.getCountryCode() == null || RegisterLoginBaseActivity.loginInfo.getPhoneNumber() == null)
        {
            LoadingUtils.dismiss();
            ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.submit_auth_invalid));
            return;
        }


        UploadCallback transformAdapter = new UploadCallback() {
            @Override
            public void execute(final UploadParams result) {

                    LoadingUtils.dismiss();

                    if (result.getSource()) {
                        // hasPassword picks the branch: an account with a password continues to
                        // InputPasswordActivity, otherwise registerAccount starts a second request
                        // that shows its own loading indicator.
                        if (RegisterLoginBaseActivity.loginInfo.hasPassword()) {

                            Intent intent = new Intent(ConnectedVerifyActivity.this, InputPasswordActivity.class);
                            startActivity(intent);

                        }else {
                            registerAccount();
                        }

                        // Runs as soon as either branch has been started, not when registration
                        // finishes, so the code is saved into config and persisted through
                        // AppPreferences even if registerAccount later fails.
                        config.setCaptcha(RegisterLoginBaseActivity.loginInfo.getVerifyCode());
                        AppPreferences.saveRlUser(config);

                    }
                    else
                        {
                        int code = result.getLink();
                        // Only the wrong-code codes get a specific toast here, and unlike in
                        // resendCode the input is kept.
                        if (code == 5 || code == 2009)
                        {
                            ToastUtils.showToastText(ConnectedVerifyActivity.this,ConnectedVerifyActivity.this.getString(R.string.submit_code_error));

                        }
                        else
                            {
                            ErrorHandler.showError(ConnectedVerifyActivity.this, result);
                            }

                        }
            }
        };

        Reward reward = new Reward(new Countdown(Integer.parseInt(RegisterLoginBaseActivity.loginInfo.getCountryCode()),
                Long.parseLong(RegisterLoginBaseActivity.loginInfo.getPhoneNumber())),RegisterLoginBaseActivity.loginInfo.getVerifyCode(),
                AccountAction.LOGIN);
        AccountFacade.getInstance().validateCaptcha(transformAdapter, reward);


    }

    /**
     * Binds the resend link to resendCode and reacts to the code view filling up.
     */
    public void initViews() {
        this.resendView = (TextView) findViewById(R.id.reg_entry_number);
        this.codeInputView = (VerificationCodeView) findViewById(R.id.input_set_view);
        this.nextButton = (TextView)findViewById(R.id.next_button);

        this.resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });

        this.codeInputView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {

                String code = codeInputView.getInputContent();
                // Reaching five characters submits at once: typing the fifth digit stores the
                // code, calls loginWithCode and enables the next button. With fewer characters the
                // button turns grey and its listener is removed, so taps do nothing.
                if (code.length() >= 5)
                {

                    RegisterLoginBaseActivity.loginInfo.setVerifyCode(code);
                    loginWithCode();

                    nextButton.setBackgroundResource(R.drawable.my_button);

                    nextButton.setTextColor(getResources().getColor(R.color.white));
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRightButtonClick();
                        }
                    });
                }
                else
                    {
                    nextButton.setBackgroundResource(R.drawable.next_button_gray);
                    nextButton.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                    nextButton.setOnClickListener(null);
                }
            }
        });

    }

    /**
     * Posts to the main thread with a 300 ms delay, then focuses the code view's EditText and asks
     * the inherited inputMethodManager to show the keyboard. It is called on resume, after a
     * failed resend and after a next-button tap.
     */
    protected void focusCodeInput() {

        MainThread.postRunnableDelayed(() -> {
            EditText editText = codeInputView.getEditText();
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            ConnectedVerifyActivity.this.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
    }

    /**
     * Blank input, and any length other than exactly five, is rejected with a toast before the
     * code is stored and loginWithCode runs. For example, six characters trigger auto-submit above
     * but are refused here.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        String code = codeInputView.getInputContent();
        if (StringUtils.isBlank(code))
        {
            ToastUtils.showToastText(this,getString(R.string.submit_empty));
            return;
        }
        else if (code.length() != 5)
        {
            ToastUtils.showToastText(this,getString(R.string.submit_code_error));
            return;
        }

        RegisterLoginBaseActivity.loginInfo.setVerifyCode(code);

        focusCodeInput();
        loginWithCode();

    }

    /**
     * The layout must be set before initViews looks up its views; addActivity is given this screen
     * before any setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_verify);
        addActivity(this);

        initViews();

        // No phone number yet: restore the details of the saved user
        if (app.util.collect.StringUtils.isEmpty(RegisterLoginBaseActivity.loginInfo.getPhoneNumber()))
        {

            // Only the login name, country code, number and country name are copied from config;
            // the verify code is left unchanged.
            RegisterLoginBaseActivity.loginInfo.setLoginName(config.getLoginName());
            RegisterLoginBaseActivity.loginInfo.setCountryCode(config.getCountryCode());
            RegisterLoginBaseActivity.loginInfo.setPhoneNumber(config.getNumber());
            RegisterLoginBaseActivity.loginInfo.setCountryName(config.getCountryName());


        }

        setThemeStyle(R.color.white);
        // With the right button hidden, onRightButtonClick is reached only through the next
        // button's listener.
        this.getRightButton().setVisibility(View.GONE);
    }


    @Override
    protected String getTitleString() {
        return "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reopening the keyboard on every resume lets the user type the code as soon as the screen is
     * shown or returned to.
     */
    @Override
    protected void onResume() {
        super.onResume();
        focusCodeInput();
    }
}
