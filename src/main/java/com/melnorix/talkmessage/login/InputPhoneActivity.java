/*
 * Collects a country code and phone number, checks them, and then requests a verification code
 * before moving on to a verify screen. Each edit runs onTextChanged, which calls
 * adjustCursorPosition and updateNextButton. For "+86" only, afterTextChanged then calls
 * formatPhoneText, which inserts dashes in a 3-4-rest layout. The countryCode and phoneNumber
 * fields are refreshed from the views on every edit and on submit. onRightButtonClick either
 * reuses the loginInfo from an earlier successful request or starts a new request.
 * requestVerifyCode stores its result in loginInfo and config and then picks the next screen.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.AccountFacade;
import app.config.EnvironmentConfig;
import app.connection.ConnectionManager;
import app.log.AsyncLog;
import app.geo.Countdown;
import app.cache.MainThread;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.ads.ResultBundle;
import app.model.base.FlagRecord;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.api.AuthResult;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.cache.UrlPreloader;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.login.geyan.GeYanHelper;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.NavigationBarButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPhoneActivity extends RegisterLoginBaseActivity {
    private EditText phoneInput;
    private TextView countryCodeView, countryNameView;
    private TextView protocolView;
    private TextView nextButton;
    /**
     * Caret position worked out in onTextChanged and applied after formatPhoneText rewrites the
     * text, because setText moves the selection.
     */
    private int cursorPosition;

    /**
     * Holds the view text such as "+86" until getCountryCode strips the "+" in place, leaving
     * "86".
     */
    private String countryCode;
    private String phoneNumber;

    private NavigationBarButton leftButton;
    /**
     * Taken from the "onLogin" extra; initNavigationBarBack and onBackPressed branch on it.
     */
    private boolean fromLogin;

    /**
     * Strips "+" from the field itself and parses the rest, so "+86" gives 86 and the field
     * becomes "86". Text that is not numeric makes Integer.parseInt throw NumberFormatException.
     */
    private int getCountryCode() {
        if (countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }

        return Integer.parseInt(countryCode);
    }

    /**
     * Runs only when at most one character was replaced, and sets the caret after the inserted
     * text. If nothing was deleted and the caret lands on 4 or 9, it moves one further, past the
     * dash formatPhoneText is about to add. Example: typing "4" after "123" gives start 3 and
     * count 1, so the caret is 4, then 5; the formatted text is "123-4". Typing at 8 in "123-4567"
     * gives 9, then 10, in "123-4567-8".
     */
    private void adjustCursorPosition(int start, int before, int count) {
        if (before <= 1) {
            cursorPosition = start + count;
            if ((cursorPosition == 4 || cursorPosition == 9)
                    && (before != 1)) {
                cursorPosition += 1;
            }
        }
    }

    /**
     * Removes the dashes, then leaves the text alone if the dashes already sit where the layout
     * wants them. With 4–7 digits that is one dash at index 3; with more than 7 it is dashes at 3
     * and 8. Otherwise it rebuilds the text. setText fires the watcher again, and that second pass
     * finds the layout correct and stops, which ends the loop. Example: "12345678" becomes
     * "123-4567-8".
     */
    private void formatPhoneText(Editable editable) {
        String text = editable.toString();
        String plainText = text;
        if (plainText.contains("-")) {
            plainText = plainText.replace("-", "");
        }

        boolean needReformat = true;
        if (plainText.length() >= 4 && plainText.length() <= 7) {
            if (text.length() - plainText.length() == 1 && text.substring(3, 4).equals("-")) {
                needReformat = false;
            }
        } else if (plainText.length() > 7) {
            if (text.length() - plainText.length() == 2 && text.substring(3, 4).equals("-") && text.substring(8, 9).equals("-")) {
                needReformat = false;
            }
        } else {
            // With three or fewer digits, only a dangling dash is handled: deleting from "123-4"
            // leaves "123-", which becomes "123" with the caret clamped to 3.
            if (plainText.length() == 3 && text.length() == 4) {
                phoneInput.setText(plainText);
                cursorPosition = cursorPosition < plainText.length() ? cursorPosition : plainText.length();
                phoneInput.setSelection(cursorPosition);
            }
            needReformat = false;
        }
        if (needReformat) {
            String newText = plainText;
            // A 7-digit number takes this branch, because length 7 matches here first. So
            // "1234567" gets one dash, "123-4567", and the next branch only ever sees more than 7
            // digits.
            if (plainText.length() > 3 && plainText.length() <= 7) {
                StringBuilder sb = new StringBuilder();
                sb.append(plainText.substring(0, 3));
                sb.append("-");
                sb.append(plainText.substring(3));
                newText = sb.toString();
            } else if (plainText.length() >= 7) {
                StringBuilder sb = new StringBuilder();
                sb.append(plainText.substring(0, 3));
                sb.append("-");
                sb.append(plainText.substring(3, 7));
                sb.append("-");
                sb.append(plainText.substring(7));
                newText = sb.toString();
            }
            phoneInput.setText(newText);
            // Clamps the caret so setSelection never points past the end of the rebuilt text.
            cursorPosition = cursorPosition < newText.length() ? cursorPosition : newText.length();
            phoneInput.setSelection(cursorPosition);
        }
    }

    /**
     * Shows the hot country first, then replaces the name with the first entry in the full country
     * list whose code matches.
     */
    private void loadDefaultCountry() {
        Country country = CountryManager.getHotCountry();
        countryCodeView.setText(country.code);
        countryNameView.setText(country.name);
        CountryManager countryManager = CountryManager.getInstance();
        for (Country ct : countryManager.getCountries()) {
            if (country.code == ct.code) {
                countryNameView.setText(ct.name);
                break;
            }
        }
    }

    /**
     * For "+86" (still with its plus), the number must be 11 digits starting with 1: "13800000000"
     * passes and "23800000000" fails. Any other code only needs 6 to 19 characters.
     */
    private boolean isValidPhone(String countryCode, String phoneNumber) {
        if ("+86".equals(countryCode)) {
            //中国手机号验证 (非严格校验)
            Pattern pattern = Pattern.compile("^(1)\\d{10}$");
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } else {
            //其他国家手机号验证 (根据需要进行修改)
            //严格来说应该根据国家的不同，做不同的验证
            //此处简单按照长度校验
            int length = phoneNumber.length();
            return length >= 6 && length < 20;
        }
    }

    /**
     * Binds the views and their listeners, shows the default country, fills in the saved username
     * and reads the "onLogin" extra.
     */
    public void initViews() {
        phoneInput = findViewById(R.id.phoneInput);

        countryCodeView = findViewById(R.id.countryCodeView);
        countryNameView = findViewById(R.id.countryNameView);

        protocolView = findViewById(R.id.privacyView);
        nextButton = findViewById(R.id.nextButton);

        protocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                WebLoadActivity.launch((Activity) getContext(), getString(R.string.privacy_policy),
                        EnvironmentConfig.getInstance().getPrivacyUrl());
            }
        });
        RelativeLayout countryWidget = findViewById(R.id.shanliaoCountryPicker);
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectCountryActivity.class);
                // Request code 256 is the one onActivityResult checks for the picked country.
                startActivityForResult(intent, 256);
            }
        });

        // Dashes are added only for "+86"; for other codes the text is left as typed, while the
        // caret and button state still update.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adjustCursorPosition(start, before, count);
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"+86".equals(countryCodeView.getText().toString())) {
                    return;
                }

                formatPhoneText(s);
            }
        });

        loadDefaultCountry();

        // Fills in the saved username and puts the caret at its end. The setText call runs the
        // watcher, so the button state and dashes are applied to it.
        String phone = AppEnvironment.getSettings().getUsername();
        if (!app.util.collect.StringUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phoneInput.length());
        }

        Intent intent = getIntent();
        this.fromLogin = intent.getBooleanExtra("onLogin", false);
    }

    /**
     * Only when opened with "onLogin" set: adds a close icon and routes clicks on the whole left
     * menu bar to onBackPressed.
     */
    @Override
    protected void initNavigationBarBack() {
        setShanliaoTitle(getTitleString());
        if(fromLogin) {
            leftButton = new NavigationBarButton(this, com.melnorix.talkmessage.login.R.drawable.common_icon_delete_gray);
            leftButton.setType(NavigationBarButton.Category.image);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                //获取 shape
                leftButton.setBackground(getResources().getDrawable(com.melnorix.talkmessage.login.R.drawable.shape_navigation_btn_bg));
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftButton(v);
                }
            });
            setLeftMenu(leftButton);

            getNavigationBar().getLeftMenuBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Rejects a blank number and then an invalid one with a toast each, before any loading dialog
     * is shown.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        SystemUtils.hideKeyboard(phoneInput);

        countryCode = countryCodeView.getText().toString();
        // Dashes are removed so that validation and Long.parseLong in requestVerifyCode see digits
        // only.
        phoneNumber = phoneInput.getText().toString().replace("-", "");

        if (StringUtils.isBlank(phoneNumber)) {
            ToastUtils.showToastText(this, getString(R.string.get_authentication_code));
            return;
        }

        if (!isValidPhone(countryCode, phoneNumber)) {
            ToastUtils.showToastText(this, getString(R.string.phone_number_input_is_not_correct));
            return;
        }

        LoadingUtils.showLoading(this);
        // Skips asking for a new code when the number and country code match the last successful
        // request and ChatState.enabledB is set, which requestVerifyCode does on success.
        // isValidPhone has already run on "+86" by this point, and getCountryCode here turns the
        // field into "86", which is the same form loginInfo stored.
        if (app.util.collect.StringUtils.equalsNullSafe(phoneNumber, loginInfo.getPhoneNumber()) &&
                app.util.collect.StringUtils.equalsNullSafe(getCountryCode() + "", loginInfo.getCountryCode())
                && ChatState.enabledB) {
            LoadingUtils.dismiss();
            boolean isRegistered = loginInfo.isRegistered();
            // A registered account clears the from-register mark and a new one sets it; both open
            // NotConnectVerifyActivity tagged with this class name.
            if (isRegistered) {
                AppPreferences.clearFromRegister(getContext());
                Intent intent = new Intent(getContext(), NotConnectVerifyActivity.class);
                intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), NotConnectVerifyActivity.class);
                intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                AppPreferences.markFromRegister(getContext());
                startActivity(intent);
            }
        } else {
            UrlPreloader urlPreloader = new UrlPreloader();
            // Otherwise it preloads first and then posts an InputPhoneTimerTask for this activity
            // on the main thread.
            urlPreloader.preload(result -> MainThread.postActivityTask(new InputPhoneTimerTask(this, getContext())));
        }
    }

    /**
     * 请求验证码
     */
    final void requestVerifyCode() {
        IoController.getInstance().runOnBackground(() -> {
            Countdown countdown = new Countdown(getCountryCode(), Long.parseLong(phoneNumber));
            ResultBundle message = new ResultBundle(countdown,
                    AuthScene.REGISTER_LOGIN, MessageType.TEXT, false);
            AccountFacade.getInstance().runTransform(result -> {
                // The result is handled on the main thread, because it starts activities and shows
                // toasts.
                MainThread.postRunnable(() -> {
                    LoadingUtils.dismiss();
                    // On success, loginInfo keeps the number and the stripped code, and enabledB
                    // lets a repeat tap on the same number skip a new request. For a FlagRecord,
                    // isEnabled means registered and isVisible means a password exists. A
                    // registered account with isReady opens ConnectedVerifyActivity; any other
                    // case opens NotConnectVerifyActivity.
                    if (result.getSource()) {
                        ChatState.enabledB = true;
                        loginInfo.setCountryCode(countryCode);
                        loginInfo.setPhoneNumber(phoneNumber);
                        if (result instanceof FlagRecord) {
                            FlagRecord record = (FlagRecord) result;
                            loginInfo.setRegistered(record.isEnabled());
                            loginInfo.setHasPassword(record.isVisible());

                            config.setHadPassword(record.isVisible());
                            config.setRegistered(record.isEnabled());
                            if (record.isEnabled()) {
                                AppPreferences.clearFromRegister(getContext());
                                if (record.isReady()) {
                                    startActivity(new Intent(getContext(), ConnectedVerifyActivity.class));
                                } else {
                                    Intent intent = new Intent(getContext(), NotConnectVerifyActivity.class);
                                    intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getContext(), NotConnectVerifyActivity.class);
                                intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                                AppPreferences.markFromRegister(getContext());
                                startActivity(intent);
                            }
                            // config is saved only inside the FlagRecord branch, after the next
                            // screen has been started.
                            config.setNumber(phoneNumber);
                            config.setCountryCode(countryCode);
                            AppPreferences.saveRlUser(config);
                        }
                    } else {
                        // A few known error codes get their own toast; every other code goes to
                        // ErrorHandler.
                        int error = result.getLink();
                        switch (error) {
                            case 1:
                                ToastUtils.showToastText(getContext(), getString(R.string.input_phone_number));
                                break;
                            case 2001:
                                ToastUtils.showToastText(getContext(), getString(R.string.invalid_phone_num));
                                break;
                            case 2005:
                                ToastUtils.showToastText(getContext(), getString(R.string.regist_failed_retry));
                                break;
                            case 2007:
                                ToastUtils.showToastText(getContext(), getString(R.string.reach_max_send_message_limit));
                                break;
                            case 102:
                                ToastUtils.showToastText(getContext(), getString(R.string.register_cn));
                                break;
                            case 103:
                                ToastUtils.showToastText(getContext(), getString(R.string.register_not_cn));
                                break;
                            default:
                                ErrorHandler.showError(getContext(), result);
                                break;
                        }
                    }
                });
            }, message);
        });
    }

    /**
     * Enables Next only for a non-blank number that passes isValidPhone. When the button is
     * disabled, its listener is removed so taps do nothing.
     */
    private void updateNextButton() {
        countryCode = countryCodeView.getText().toString();
        phoneNumber = phoneInput.getText().toString().replace("-", "");

        boolean enabled = !StringUtils.isBlank(phoneNumber) && isValidPhone(countryCode, phoneNumber);
        if (enabled) {
            nextButton.setBackground(getResources().getDrawable(com.melnorix.talkmessage.login.R.drawable.selector_confirm_bg_main));
            nextButton.setTextColor(getResources().getColor(com.melnorix.talkmessage.login.R.color.white));
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick();
                }
            });
        } else {
            nextButton.setBackground(getResources().getDrawable(com.melnorix.talkmessage.login.R.drawable.selector_confirm_bg_grey));
            nextButton.setTextColor(getResources().getColor(com.melnorix.talkmessage.login.R.color.color_white_46));
            nextButton.setOnClickListener(null);
        }
    }

    /**
     * Ignores any result that is not RESULT_OK. For any other result it reformats the number,
     * adding dashes if the code is now "+86" and stripping them otherwise, because the watcher
     * never removes dashes by itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 256:
                // A null parse leaves the shown country unchanged.
                Country country = Country.fromJson(data.getStringExtra("INTENT_KEY_STRING"));
                if (country != null) {
                    countryCodeView.setText(country.code);
                    countryNameView.setText(country.name);
                }
                break;
        }

        if ("+86".equals(countryCodeView.getText().toString())) {
            formatPhoneText(phoneInput.getText());
        } else {
            phoneInput.setText(phoneInput.getText().toString().replace("-", ""));
        }
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    /**
     * Back never calls super, so this screen is not finished here. With "onLogin" set it shows a
     * loading dialog that cannot be cancelled and runs ePreLogin with 5000 as its first argument.
     * Success opens GeYanHelper.oneKeyLogin; failure or an exception dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if(fromLogin == true) {
            LoadingUtils.showLoadingCancelable(this, false);
            try{
                GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {
                        AsyncLog.info(" 一键登录预登录成功");
                        LoadingUtils.dismiss();
                        GeYanHelper.oneKeyLogin(InputPhoneActivity.this);
                    }

                    @Override
                    public void onFailed(GYResponse response) {
                        AsyncLog.info(" 一键登录预登录失败");
                        LoadingUtils.dismiss();
                        ToastUtils.showToastText(InputPhoneActivity.this,getString(R.string.ty_login_failed));
                    }
                });
            }
            catch (Exception e){
                LoadingUtils.dismiss();
            }
        } else {
            // Without "onLogin", the app goes to the background instead, and an active
            // CXEntryLauncher is sent a cancelled result.
            AppEnvironment.sendToBackground(this);
            if (CXEntryLauncher.launching) {
                AuthResult result = new AuthResult(40017, "", "");
                CXEntryLauncher.getInstance().launch(Activity.RESULT_CANCELED, result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        addActivity(this);
        initViews();
        // Focus and the soft keyboard are requested after a 300 ms delay instead of directly in
        // onCreate.
        MainThread.postRunnableDelayed(() -> {
            phoneInput.requestFocus();
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
        // Drops the stored token and disconnects off the main thread each time this screen is
        // created.
        IoController.getInstance().runOnBackground(() -> {
            AccountFacade.getInstance().dropToken();
            ConnectionManager.getInstance().disconnect();
        });

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bg_e));
        StatusBarUtils.setLightStatusBar(this);
        setThemeStyle(R.color.black);
        getRightButton().setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
