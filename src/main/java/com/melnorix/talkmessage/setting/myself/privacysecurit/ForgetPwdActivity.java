/*
 * Page where the user sets a new password, either after a forgotten-password flow started from
 * InputPasswordActivity or from the settings screen. initIntentData reads the caller and the phone
 * data from the Intent into regAccount and the reset flag. It then starts either verifyPhoneCode
 * or checkPasswordStatus, and on success either one shows the phone-number dialog. The right
 * button is enabled only once the typed password has at least six characters, and pressing it
 * sends the password through resetPassword or setNewPassword depending on reset. Each request
 * shows the loading indicator and dismisses it first in its callback before handling the result.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.facade.AccountFacade;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.session.state.Platform;
import app.util.collect.StringUtils;
import app.executor.NullExecutor;
import app.ads.LoginData;
import app.session.model.NamedValue;
import app.session.model.Token;
import app.session.model.Wrapper;
import app.chat.settings.SettingValue;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.login.InputPasswordActivity;
import com.melnorix.talkmessage.login.RegisterLoginBaseActivity;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.SingleButtonDialog;

/**
 * 找回密码的页面
 * 
 */
public class ForgetPwdActivity extends ShanLiaoActivityWithCreate {
	/**找回密码的类型：通过绑定手机找回, 通过设置页修改*/
	private boolean reset;
	/**修改后的新密码*/
	private EditText pwdET;
	
	/**
	 * Country code and phone number taken from the Intent, each defaulting to 0 when its extra is
	 * missing; sent with the account check and with the reset request.
	 */
	private CountdownInfo regAccount;
	/**
	 * Set only by a successful verifyPhoneCode; until then showPhoneNumberDialog falls back to the
	 * stored countdown or a fixed string.
	 */
	private String phoneNo; 
	
	@Override
	protected String getTitleString() {
		return getString(2131821567);
	}

	@Override
	protected void onRightButtonClick() {
		String pwdStr = pwdET.getText().toString();
		
		// An empty field shows a toast and sends no request.
		if(pwdStr.isEmpty()) {
			ToastUtils.showToast(this, 2131821817);
			return;
		}
		
		if (reset) {
			resetPassword(pwdStr);
		} else {
			setNewPassword(pwdStr);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492956);
		setRightButtonTextEnabled(2131821428, false);
		initIntentData();
		initView();
	}

	private void initIntentData() {
		String from = getIntent().getStringExtra("INTENT_KEY_FROM");
		// This local long shadows the phoneNo field, which is not set here.
		long phoneNo = getIntent().getLongExtra("INTENT_PHONE_NUMBER", 0);
		int countryCode = getIntent().getIntExtra("INTENT_COUNTRY_CODE", 0);
		regAccount = new Countdown(countryCode, phoneNo);
		
		// Reset mode is chosen only when INTENT_KEY_FROM equals InputPasswordActivity's canonical
		// name; any other value, including a missing extra, takes the settings path.
		if(InputPasswordActivity.class.getCanonicalName().equals(from)) {
			reset = true;
			verifyPhoneCode();
		} else {
			checkPasswordStatus();
		}
	}
	
	/**
	 * 忘记密码后重置成功，重新登录
	 */
	private void loginAfterReset() {
		String clientVer = SystemUtils.getAndroidVersion();
		String deviceModel = SystemUtils.getDeviceModel();
		// Login uses the static RegisterLoginBaseActivity.loginInfo rather than regAccount;
		// parseInt and parseLong throw NumberFormatException if those strings are not numeric.
		int countryCode = Integer.parseInt(RegisterLoginBaseActivity.loginInfo.getCountryCode());
		long phoneNo = Long.parseLong(RegisterLoginBaseActivity.loginInfo.getPhoneNumber());
		Countdown countdown = new Countdown(countryCode, phoneNo);
		// The password is read from pwdET again, so it is whatever the field holds when the
		// confirm button is pressed.
		LoginData message = LoginData.createWithoutFooter(countdown, pwdET.getText().toString(), clientVer, deviceModel, Platform.ANDROID);
		
		LoadingUtils.showLoading(ForgetPwdActivity.this);
		AccountFacade.getInstance().runAction(new UploadCallback() {
			
			@Override
			public void execute(UploadParams result) {
				LoadingUtils.dismiss();
				// On success a sync is started with NullExecutor, then goToMainTab marks the
				// session as logged in.
				if (result.getSource()) {
					AccountFacade.getInstance().runSync(NullExecutor.getInstance());
					goToMainTab();
				} else {
					// Each listed code shows its own message; codes 5 and 2009 share one message,
					// and any other code goes to ErrorHandler.
					switch (result.getLink()) {
					case 11: {
						ToastUtils.showToastText(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(2131822203));
					}
						break;
					case 104: {
						ToastUtils.showToast(ForgetPwdActivity.this, 2131822926);
					}
						break;
					case 2001: {
						ToastUtils.showToastText(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(2131823331));
					}
						break;
					case 2005: {
						ToastUtils.showToastText(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(2131823154));
					}
						break;
					case 5:
					case 2009: {
						ToastUtils.showToastText(ForgetPwdActivity.this, ForgetPwdActivity.this.getString(2131823150));
					}
						break;
					default:
						ErrorHandler.showError(ForgetPwdActivity.this, result);
						break;
					}
				}
			}
		}, message);
	}
	
	/**
	 * 查询密码状态，成功后显示手机号提示
	 */
	private void checkPasswordStatus() {
		LoadingUtils.showLoading(ForgetPwdActivity.this);
		ChatManager.getInstance().submitSync(new UploadCallback() {
			@Override
			public void execute(UploadParams result) {
				LoadingUtils.dismiss();
				if (result.getSource()) {
					showPhoneNumberDialog();
				} else {
					// Code 2054 shows a lock dialog that closes the page on confirm, and code 2053
					// shows a dialog that does the same.
					switch (result.getLink()) {
					case 2054:
						showLockedDialog(true);
						break;
					case 2053:
						showErrorAndExit();
						break;
					default:
						ErrorHandler.showError(ForgetPwdActivity.this, result);
						// Other failures close the page after the error has been
						// reported; the dialogs above close it on confirm.
						finish();
						break;
					}
				}
			
			}
		});
	}
	
	/**
	 * 校验账号，成功后显示手机号提示
	 */
	private void verifyPhoneCode() {
		LoadingUtils.showLoading(ForgetPwdActivity.this);
		Wrapper options = new Wrapper(regAccount);
		// Unlike checkPasswordStatus, an unlisted failure code here reports the error but leaves
		// the page open.
		ChatManager.getInstance().submitSettings(new UploadCallback() {
			@Override
			public void execute(UploadParams result) {
				LoadingUtils.dismiss();
				if (result.getSource()) {
					// A successful result is cast to SettingValue, and its value becomes the phone
					// number shown in the dialog.
					SettingValue value = (SettingValue)result;
					phoneNo = value.getValue();
					showPhoneNumberDialog();
				} else {
					switch (result.getLink()) {
					case 2054:
						showLockedDialog(true);
						break;
					case 2053:
						showErrorAndExit();
						break;
					default:
						ErrorHandler.showError(ForgetPwdActivity.this, result);
						break;
					}
				}
			}
		}, options);
	}
	
	/**
	 * 设置新密码
	 * @param password
	 */
	private void setNewPassword(final String password) {
		LoadingUtils.showLoading(ForgetPwdActivity.this);
		// The settings path sends only the password; the reset path below also sends regAccount.
		Token upController = new Token(password);
		ChatManager.getInstance().submitMemberUpdate(new UploadCallback() {
			@Override
			public void execute(UploadParams result) {
				LoadingUtils.dismiss();
				if (result.getSource()) {
					ToastUtils.showToast(ForgetPwdActivity.this, 2131823269);
					Intent intent = new Intent(ForgetPwdActivity.this, PrivacySecurityActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing PrivacySecurityActivity in
					// the task and removes the activities above it, this page included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gotoActivity(intent);
				} else {
					switch (result.getLink()) {
					case 2055:
						// showLockedDialog(false) keeps the dialog cancelable and sets no finish
						// listener, so this page stays open.
						showLockedDialog(false);
						break;
					case 2060:
						ToastUtils.showToast(ForgetPwdActivity.this, 2131821515);
						break;
					default:
						ErrorHandler.showError(ForgetPwdActivity.this, result);
						break;
					}
				}
			}
		}, upController);
	}
	
	/**
	 * 通过忘记密码修改密码
	 */
	private void resetPassword(String password) {
		LoadingUtils.showLoading(ForgetPwdActivity.this);
		NamedValue upController = new NamedValue(password, regAccount);
		ChatManager.getInstance().submitNoticeUpdate(new UploadCallback() {
			@Override
			public void execute(UploadParams result) {
				LoadingUtils.dismiss();
				if (result.getSource()) {
					boolean needLogin = reset;
					// Success does not navigate at once; the button of the confirm dialog chooses
					// between logging in again and returning to settings.
					showConfirmDialog();
				} else {
					switch (result.getLink()) {
					case 2055:
						showLockedDialog(false);
						break;
					case 2060:
						ToastUtils.showToast(ForgetPwdActivity.this, 2131821515);
						break;
					default:
						ErrorHandler.showError(ForgetPwdActivity.this, result);
						break;
					}
				}
			}
		}, upController);
	}
	
	private void showErrorAndExit() {
		BaseDialog dlg = new SingleButtonDialog(this);
		dlg.setMessageRes(2131821046);
		dlg.setCancelable(false);
		dlg.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});
		dlg.show();
	}
	
	/**
	 * The message is chosen in this order: phoneNo from verifyPhoneCode, then the current
	 * countdown's duration when it is positive, then a fixed string. The dialog cannot be
	 * cancelled and gets no confirm listener here.
	 */
	private void showPhoneNumberDialog() {
		BaseDialog dlg = new SingleButtonDialog(this);
		String content;
		if (!StringUtils.isEmpty(phoneNo)) {
			content = String.format(this.getString(2131820730), phoneNo);
		} else if (SettingsStore.getInstance().getCurrentCountdown().isPositive()) {
			content = String.format(this.getString(2131820730), SettingsStore.getInstance().getCurrentCountdown().getDuration());
		} else {
			content = String.format(this.getString(2131820730), getString(2131823429));
		}
		
		dlg.setMessageText(content);
		dlg.setCancelable(false);
		dlg.show();
	}
	
	/**
	 * With finish true the dialog cannot be cancelled and its confirm closes the page. With false,
	 * cancelability is left at its default and no listener is set.
	 */
	private void showLockedDialog(boolean finish) {
		BaseDialog dlg = new SingleButtonDialog(this);
		dlg.setMessageRes(2131823168);
		if (finish) {
			dlg.setCancelable(false);
			dlg.setConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ForgetPwdActivity.this.finish();
				}
			});
		}
		dlg.show();
	}
	
	private void showConfirmDialog() {
		BaseDialog dlg = new SingleButtonDialog(this);
		dlg.setMessageRes(2131822321);
		dlg.setCancelable(false);
		dlg.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a reset the user is logged in again with the new password. Otherwise
				// this only returns to the privacy settings.
				if (reset) {
					loginAfterReset();
				} else {
					Intent intent = new Intent(ForgetPwdActivity.this, PrivacySecurityActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gotoActivity(intent);
				}
			}
		});
		
		dlg.show();
	}
	
	private void initView() {
		TextView nextBT = (TextView) findViewById(R.id.bt_next);
		pwdET = (EditText) findViewById(R.id.et_input_password);
		pwdET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String newPwd = s.toString();
				// The threshold is six characters. For example, "abc12" keeps the button disabled,
				// "abc123" enables it, and deleting back to five disables it again.
				if (newPwd.length() >= 6) {
					setRightButtonTextEnabled(2131821428, true);
				} else {
					setRightButtonTextEnabled(2131821428, false);
				}
			}
		});
		
		
		// The next button runs the password status check again, which shows the phone-number
		// dialog again on success.
		nextBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkPasswordStatus();
			}
		});
	}
	
	/**
	 * Starts a session for loginInfo's phone number and marks it logged in before opening
	 * MainTabActivity with CLEAR_TOP; it then finishes this page.
	 */
	public void goToMainTab() {
		AppEnvironment.initSession(RegisterLoginBaseActivity.loginInfo.getPhoneNumber(), null);
		AppEnvironment.setLoggedIn(true);
		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
