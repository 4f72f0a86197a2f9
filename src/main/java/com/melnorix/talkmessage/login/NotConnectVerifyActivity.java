/*
 * Lets the user enter a verification code sent to the phone held in loginInfo, and falls back to
 * saved config when that phone is empty. A 61-second CountDownTimer keeps resend disabled until it
 * finishes. Entering 5 or more characters calls checkCodeAndProceed, which validates with LOGIN or
 * REGISTER depending on loginInfo.isRegistered. On success, a registered account with a password
 * opens InputPasswordActivity, one without a password is logged in by submitVerifyCode, and a new
 * account opens EditProfileActivity. When opened from InputPasswordActivity, the next button goes
 * to ResetPwdActivity instead.
 */
package com.melnorix.talkmessage.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.facade.AccountFacade;
import app.session.state.Platform;
import app.geo.Countdown;
import app.executor.NullExecutor;
import app.cache.MainThread;
import app.auth.AccountAction;
import app.ads.LoginData;
import app.ads.Reward;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.edittext.VerificationCodeView;

public class NotConnectVerifyActivity extends RegisterLoginBaseActivity {
    private VerificationCodeView codeView;
    private TextView resendView, nextButton;
    private boolean fromPasswordReset;

    /**
     * Ticks every second over 61000 ms, so the first label shows 60 once a few milliseconds have
     * passed: 60500 ms left shows "60". A tick that rounds down to 0 changes nothing, and onFinish
     * enables resend.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String curent = String.valueOf((int) (millisUntilFinished / 1000));
            if (!app.util.collect.StringUtils.equalsNullSafe(curent, "0")) {
                String text = String.format(getString(R.string.resend_after_secs), curent);
                resendView.setText(text);
                setResendEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            setResendEnabled(true);
        }
    };

    /**
     * Logs in with the code, country code, phone number, OS version, device model and ANDROID
     * platform. Both values are parsed as numbers, so the country code must have no "+". On
     * success it syncs, navigates and stops the countdown; on failure it shows a toast for the
     * code and clears the input.
     */
    private void submitVerifyCode() {
        String sysVersion = SystemUtils.getAndroidVersion();
        String phoneModal = SystemUtils.getDeviceModel();
        Countdown countdown = new Countdown(Integer.parseInt(loginInfo.getCountryCode()), Long.parseLong(loginInfo.getPhoneNumber()));
        LoginData message = LoginData.createWithoutFooter(countdown, loginInfo.getVerifyCode(), sysVersion, phoneModal, Platform.ANDROID);
        AccountFacade.getInstance().runAction(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                AccountFacade.getInstance().runSync(NullExecutor.getInstance());
                navigateAfterLogin();
                cancelCountDown();
            } else {
                int id = result.getLink();
                switch (id) {
                    case 5:
                        ToastUtils.showToastText(getContext(), getString(R.string.auth_code_entered_is_not_correct));
                        break;
                    case 11:
                        ToastUtils.showToastText(getContext(), getString(R.string.register_or_login_failed));
                        break;
                    case 2001:
                        ToastUtils.showToastText(getContext(), getString(R.string.invalid_phone_num));
                        break;
                    case 2005:
                        ToastUtils.showToastText(getContext(), getString(2131823154));
                        break;
                    case 2009:
                        ToastUtils.showToastText(getContext(), getString(R.string.auth_code_entered_is_not_correct));
                        break;
                    case 104:
                        ToastUtils.showToast(getContext(), R.string.login_failed_hint2);
                        break;
                    default:
                        ErrorHandler.showError(getContext(), result);
                        break;
                }
                codeView.clearInputContent();
            }
        }, message);
    }

    /**
     * Stops early with a toast if the country code or phone number is missing. Every branch
     * dismisses the loading dialog except the registered-without-password one, which leaves it to
     * submitVerifyCode. On failure the input is cleared, the button greyed and focus restored for
     * a new try.
     */
    private void checkCodeAndProceed() {
        LoadingUtils.showLoading(this);
        if (loginInfo.getCountryCode() == null || loginInfo.getPhoneNumber() == null) {
            LoadingUtils.dismiss();
            ToastUtils.showToastText(getContext(), getString(R.string.regist_failed_retry));
            return;
        }

        Reward message;
        if (loginInfo.isRegistered()) {
            message = new Reward(new Countdown(Integer.parseInt(loginInfo.getCountryCode()),
                    Long.parseLong(loginInfo.getPhoneNumber())), loginInfo.getVerifyCode(), AccountAction.LOGIN);
        } else {
            message = new Reward(new Countdown(Integer.parseInt(loginInfo.getCountryCode()),
                    Long.parseLong(loginInfo.getPhoneNumber())), loginInfo.getVerifyCode(), AccountAction.REGISTER);
        }
        AccountFacade.getInstance().validateCaptcha(result -> {
            if (result.getSource()) {
                cancelCountDown();
                if (loginInfo.isRegistered()) {
                    if (loginInfo.hasPassword()) {
                        startActivity(new Intent(getContext(), InputPasswordActivity.class));
                        LoadingUtils.dismiss();
                    } else {
                        submitVerifyCode();
                    }
                } else {
                    LoadingUtils.dismiss();
                    startActivity(new Intent(getContext(), EditProfileActivity.class));
                }
                // The captcha is saved to config after the next step has already been started.
                config.setCaptcha(loginInfo.getVerifyCode());
                AppPreferences.saveRlUser(config);
            } else {
                LoadingUtils.dismiss();
                int errorCode = result.getLink();
                switch (errorCode) {
                    case 5:
                        ToastUtils.showToastText(getContext(), getString(R.string.auth_code_entered_is_not_correct));
                        break;
                    case 2009:
                        ToastUtils.showToastText(getContext(), getString(R.string.auth_code_entered_is_not_correct));
                        break;
                    default:
                        ErrorHandler.showError(getContext(), result);
                        break;
                }
                nextButton.setBackgroundResource(R.drawable.selector_confirm_bg_grey);
                nextButton.setTextColor(getResources().getColor(R.color.color_white_46));
                codeView.clearInputContent();
                focusCodeInput();
            }
        }, message);
    }

    /**
     * Cancels before starting so that a resend restarts the full 61 seconds on the one timer.
     */
    private void startCountDown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void cancelCountDown() {
        countDownTimer.cancel();
    }

    /**
     * True only when INTENT_KEY_FROM names InputPasswordActivity; InputPhoneActivity passes its
     * own name, so it is false from there.
     */
    public void readFromExtra() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("INTENT_KEY_FROM");
        fromPasswordReset = InputPasswordActivity.class.getCanonicalName().equals(from);
    }

    public void initCodeViews() {
        codeView = findViewById(R.id.codeViews);
        resendView = findViewById(R.id.resendView);

        nextButton = findViewById(R.id.completeButton);

        // Five or more characters store the code and validate at once, and also wire Next to
        // onRightButtonClick. Fewer characters grey the button and remove its listener.
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String contentString = codeView.getInputContent();
                if (contentString.length() >= 5) {
                    loginInfo.setVerifyCode(contentString);
                    checkCodeAndProceed();
                    nextButton.setBackgroundResource(2131230903);
                    nextButton.setTextColor(getResources().getColor(R.color.black));
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRightButtonClick();
                        }
                    });
                } else {
                    nextButton.setBackgroundResource(R.drawable.selector_confirm_bg_grey);
                    nextButton.setTextColor(getResources().getColor(R.color.color_white_46));
                    nextButton.setOnClickListener(null);
                }
            }
        });
    }

    /***
     * 定时启动编辑框
     */
    protected void focusCodeInput() {
        MainThread.postRunnableDelayed(() -> {
            EditText codeInput = codeView.getEditText();
            codeInput.requestFocus();
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
    }

    /**
     * The label is set here only when enabled, because the timer writes the countdown text
     * otherwise. A new click listener is set on every call; whether it responds depends on
     * setEnabled and setClickable.
     */
    void setResendEnabled(boolean enabled) {
        resendView.setEnabled(enabled);
        resendView.setClickable(enabled);

        resendView.setTextColor(enabled ? getResources().getColor(R.color.color0095FE) : Color.parseColor("#8E8E8E"));

        if (enabled) {
            resendView.setText(R.string.resend_auth_code);
        }

        resendView.setOnClickListener((View v) -> {
            LoadingUtils.showLoading(getContext());
            // Whatever result the request gives, resend is disabled again and the countdown
            // restarts from 61 seconds.
            requestRegisterLogin(result -> {
                setResendEnabled(false);
                startCountDown();
            });
        });
    }

    /**
     * Coming from password reset, Next opens ResetPwdActivity and finishes this screen. Otherwise
     * the code must be non-blank and exactly 5 characters, so "1234" shows the incorrect-code
     * toast. The auto path accepts 5 or more.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        if (fromPasswordReset) {
            gotoActivity(new Intent(NotConnectVerifyActivity.this, ResetPwdActivity.class));
            finish();
        } else {
            if (codeView.getInputContent().length() > 0) {
                String code = codeView.getInputContent().toString();
                if (StringUtils.isBlank(code)) {
                    ToastUtils.showToastText(this, getString(R.string.open_auth_code));
                    return;
                }

                if (code.length() != 5) {
                    ToastUtils.showToastText(this, getString(R.string.auth_code_entered_is_not_correct));
                    return;
                }

                loginInfo.setVerifyCode(code);

                checkCodeAndProceed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_connect_verify);
        addActivity(this);
        //是否是从 密码重置 页进入
        readFromExtra();
        //初始化 验证码输入框 相关控件
        initCodeViews();
        //检查账号信息是否为空
        if (app.util.collect.StringUtils.isEmpty(loginInfo.getPhoneNumber())) {
            // Fills loginInfo from saved config when no phone number is set, so parsing in
            // checkCodeAndProceed has values to use.
            loginInfo.setPhoneNumber(config.getNumber());
            loginInfo.setCountryCode(config.getCountryCode());
            loginInfo.setRegistered(config.isRegistered());
            loginInfo.setHasPassword(config.isHadPassword());
        }
        //开启验证码倒计时
        countDownTimer.start();

        setThemeStyle(R.color.black);
        getRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops later ticks from touching views after the screen is destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusCodeInput();
    }

    @Override
    protected String getTitleString() {
        return "";
    }
}
