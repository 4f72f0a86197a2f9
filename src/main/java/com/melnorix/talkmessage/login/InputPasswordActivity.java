/*
 * Takes the password for the phone number held in loginInfo and logs in through
 * AccountFacade.runAction. onRightButtonClick stores the typed password in loginInfo and, unless
 * submitting is set, calls loginWithPassword, which sends LoginData that includes the login token.
 * The forgot-password link opens ForgetPwdActivity for a result, and a RESULT_OK return triggers
 * loginAfterReset, which sends LoginData built by createWithoutFooter with no token. When
 * getSource() is true, both routes sync the account and call navigateAfterLogin. Otherwise they
 * post a toast or dialog for the code to the main thread.
 */
package com.melnorix.talkmessage.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.LoginData;
import app.cache.MainThread;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.geo.Countdown;
import app.session.state.Platform;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.setting.myself.privacysecurit.ForgetPwdActivity;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

public class InputPasswordActivity extends RegisterLoginBaseActivity {

  private EditText passwordEdit;
  /**
   * Set just before runAction and cleared when the answer arrives, so a repeat tap on the right
   * button sends no second login while one is pending.
   */
  private boolean submitting;

  private void loginWithPassword() {

    String otherOS = SystemUtils.getAndroidVersion();
    String otherOSVersion = SystemUtils.getDeviceModel();
    // The country code and phone in loginInfo must parse as numbers. LoginData.create also carries
    // the password stored by onRightButtonClick and loginInfo's login token.
    LoginData base = LoginData.create(new Countdown(Integer.parseInt(loginInfo.getCountryCode()),
        Long.parseLong(loginInfo.getPhoneNumber())),
        loginInfo.getPassword(), loginInfo.getLoginToken(),
        otherOS, otherOSVersion, Platform.ANDROID);
    LoadingUtils.showLoading(this);
    submitting = true;
    AccountFacade.getInstance().runAction(new UploadCallback() {
      @Override
      public void execute(UploadParams response) {
        // Cleared before branching, so a failed attempt lets the next tap submit again.
        submitting = false;
        if (response.getSource()) {
          AccountFacade.getInstance().runSync(NullExecutor.getInstance());
          navigateAfterLogin();
        } else {
          // The answer comes on a request thread; the dialog and toasts need the main one.
          MainThread.postRunnable(() -> {
          LoadingUtils.dismiss();
          // For example, 2058 opens a SingleButtonDialog titled string_system_error_argv instead
          // of a toast. Unlisted codes go to ErrorHandler.showError.
          switch (response.getLink()) {
          case 11: {
            ToastUtils.showToastText(InputPasswordActivity.this,
                getString(R.string.password_hint_3));
            break;
          }

          case 104: {
            ToastUtils.showToast(InputPasswordActivity.this, R.string.common_error_toast);
            break;
          }

          case 2009: {
            ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.login_hint_1));
            break;
          }

          case 2005: {
            ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.register_hint_1));
            break;
          }

          case 2001: {
            ToastUtils.showToastText(InputPasswordActivity.this,
                getString(R.string.password_hint_6));
            break;
          }

          case 2015: {
            ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.my_string_game_hint_1));
            break;
          }
          case 2058: {
            BaseDialog dialog = new SingleButtonDialog(InputPasswordActivity.this);
            dialog.setTitleId(R.string.string_system_error_argv);
            dialog.show();
            break;
          }
          default: {
            ErrorHandler.showError(InputPasswordActivity.this, response);
            break;
          }
          }
          });
        }
      }
    }, base);
  }

  /**
   * Called from onActivityResult once the reset screen returns RESULT_OK. It sends whatever
   * password loginInfo holds at that moment and passes no login token.
   */
  private void loginAfterReset() {
    String macAddress = SystemUtils.getAndroidVersion();
    String otherOS = SystemUtils.getDeviceModel();
    int n = Integer.parseInt(loginInfo.getCountryCode());
    long phone = Long.parseLong(loginInfo.getPhoneNumber());
    String strId = macAddress;
    String brandId = otherOS;
    Countdown countdown = new Countdown(n, phone);
    LoginData base = LoginData.createWithoutFooter(countdown, loginInfo.getPassword(),
          strId, brandId, Platform.ANDROID);

    LoadingUtils.showLoading(this);
    AccountFacade.getInstance().runAction(new UploadCallback() {
      @Override
      public void execute(UploadParams response) {
              // The dismiss is posted on every answer, so the indicator closes on both branches.
              MainThread.postRunnable(() -> LoadingUtils.dismiss());
              if (response.getSource()) {

                AccountFacade.getInstance().runSync(NullExecutor.getInstance());
                navigateAfterLogin();
              } else {

                MainThread.postRunnable(() -> {
                // Codes 5 and 2009 share login_hint_1. Unlike loginWithPassword, codes 2015 and
                // 2058 have no case here and fall through to ErrorHandler.
                switch (response.getLink()) {
                case 5:
                case 2009: {
                  ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.login_hint_1));
                  break;
                }

                case 11: {
                  ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.password_hint_3));
                  break;
                }

                case 104: {
                  ToastUtils.showToast(InputPasswordActivity.this, R.string.common_error_toast);
                  break;
                }

                case 2005: {
                  ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.register_hint_1));
                  break;
                }

                case 2001: {
                  ToastUtils.showToastText(InputPasswordActivity.this, getString(R.string.password_hint_6));
                  break;
                }

                default: {
                  ErrorHandler.showError(InputPasswordActivity.this, response);
                  break;
                }
                }
                });
              }
            }
    }, base);
  }

  /**
   * Also binds passwordEdit, so it must run in onCreate before onRightButtonClick or the onResume
   * runnable reads that field.
   */
  public void setupForgetPassword() {

    TextView txt_quick_entry = findViewById(R.id.a_input_register_password_forgetPassword_tv);
    passwordEdit = findViewById(R.id.input_password_edit);
    if (txt_quick_entry != null) {
      txt_quick_entry.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.putExtra("INTENT_KEY_FROM", InputPasswordActivity.class.getCanonicalName());
          // The extras are parsed at tap time, so the country code and phone must be numeric
          // before the link is used.
          intent.putExtra("INTENT_COUNTRY_CODE", (Integer.parseInt(loginInfo.getCountryCode())));
          intent.putExtra("INTENT_PHONE_NUMBER", (Long.parseLong(loginInfo.getPhoneNumber())));
          intent.setClass(InputPasswordActivity.this, ForgetPwdActivity.class);
          // Request code 0. onActivityResult ignores the code and reacts only to RESULT_OK.
          gotoActivityForResult(intent, 0);
        }
      });
    }
  }

  @Override
  protected String getTitleString() {
    return loginInfo.getPhoneNumber();
  }

  @Override
  protected void onRightButtonClick() {
    super.onRightButtonClick();

    String pwd = passwordEdit.getText().toString();
    // An empty password shows a toast and returns before loginInfo is changed.
    if (StringUtils.isEmpty(pwd)) {
      ToastUtils.showToastText(this, getString(R.string.password_hint_2));
      return;
    }
    loginInfo.setPassword(pwd);
    if(!submitting) {
      loginWithPassword();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode != RESULT_OK) {
      return;
    }

    // 密码找回成功 密码登录
    loginAfterReset();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_input_password);
    addActivity(this);

    setupForgetPassword();
    // Copies the login fields from config only when loginInfo holds no phone yet.
    if (StringUtils.isEmpty(loginInfo.getPhoneNumber())) {
      loginInfo.setPhoneNumber(config.getNumber());
      loginInfo.setCountryName(config.getCountryName());
      loginInfo.setCountryCode(config.getCountryCode());
      loginInfo.setLoginToken(config.getLoginToken());
      loginInfo.setRegion(config.getRegion());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Scheduled on every resume with a 300 ms delay, so focus and the keyboard come back each
    // time, including after returning from ForgetPwdActivity.
    MainThread.postRunnableDelayed(new Runnable() {

      @Override
      public void run() {
        passwordEdit.requestFocus();
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        inputMethodManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 300);
  }

}
