/*
 * Holds the state and steps the red packet send screens share: limits, message hints, balance, the
 * error popup and the payment flow. onCreate colors the bars, reads the intent, builds the popup
 * and loads limits and hints on a background thread, posting SendRedPacketBaseTask once they are
 * set. Each time the window gains focus, a private packet's balance is queried again.
 * checkPayAndSend sends group packets through onMessageValidated and onSendConfirmed to
 * requestSendRedPacket, while private ones check platform status in the background and post
 * SendRedPacketTask. showPasswordDialog hands the password to sendWithPassword, which subclasses
 * override.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.facade.RequestManager;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.SettingPayPwdActivity;
import com.melnorix.talkmessage.account.ui.payment.PaymentSuccessDialog;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送红包基类
 */

public abstract class SendRedPacketBaseActivity extends ShanLiaoActivityWithBack {
	/**
	 * Replaced in loadConfig: group packets fall back to 200 and private ones to 800 when no score
	 * is configured.
	 */
	public double maxAmount = 200;                                          // 默认最大额度
	/**
	 * Replaced in loadConfig, falling back to 100.
	 */
	public int maxCount = 100;                                              // 默认最大个数
	/**
	 * loadConfig swaps in the list from RequestManager rather than filling this one.
	 */
	public List<String> hintList = new ArrayList<>();                // 默认红包留言提示
	/**
	 * Message to send; the private screen fills it on click, and its password and verify-code
	 * requests read it.
	 */
	public String messageText = "";
	/**
	 * Index in hintList of the hint now shown.
	 */
	public int hintIndex;
	/**
	 * True only when redPacketType is 1; it picks the limit, whether the balance is loaded and
	 * which branch checkPayAndSend takes.
	 */
	public boolean isGroupPacket;
	public int redPacketType;                                               // 红包的类型 群 个人
	/**
	 * Shown in the password dialog; the private screen sets it before calling checkPayAndSend.
	 */
	protected double pendingAmount;                                         // 等待发送的金额
	protected double balance;
	/**
	 * Cleared to empty at each balance load; the private screen refuses to send while it is
	 * non-empty.
	 */
	protected String errorMessage;                                          // 错误信息
	public View navigationBar;                                              // 顶部导航栏
	private View popupView;                                                 // 错误时显示的view
	private PopupWindow hintPopup;                                          // 弹出的错误提示
	public TextView popupTextView;


	public void onMessageValidated(String message) {                           // 发红包
		// An empty message stops the send; anything else goes on to onSendConfirmed.
		if (StringUtils.isEmpty(message)) {                                 // 为空
			return;
		}
		onSendConfirmed();
	}

	public void dismissPopup() {                                            // 消散错误弹出框
		// Skipped when the popup is absent or hidden, or the activity is finished.
		if (hintPopup != null && hintPopup.isShowing() && !isActivityFinished()) {
			hintPopup.dismiss();
		}
	}

	public void readIntentExtras() {
		Intent intent = getIntent();
		redPacketType = intent.getIntExtra("INTENT_KEY_RED_PACKET_TYPE", 0);
		// Any other type, including 0 for a missing extra, is treated as a private packet.
		isGroupPacket = redPacketType == 1;
	}

	public void initPopup() {                                               // 创建错误提示弹出框
		// Each piece is built once, so repeat calls reuse the same window; popupTextView is set
		// only when the window is created.
		if (popupView == null) {
			popupView = getLayoutInflater().inflate(R.layout.pto_shanliao_error_bar, null);
		}
		if (hintPopup == null) {
			hintPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupTextView = (TextView) popupView.findViewById(R.id.shanliao_error_bar_tv);
			hintPopup.setOutsideTouchable(false);
		}
	}

	private void loadBalance() {                                            // 加载余额
		// Runs on every focus gain; no query is made for group packets.
		errorMessage = "";
		if (!isGroupPacket) {
			IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().queryAccountList(new SendRedPacketBaseCallback(SendRedPacketBaseActivity.this)));
		}
	}

	private void loadConfig() {                                             // 加载配置 tags  count & money  加载默认
		IoController.getInstance().runOnBackground(() -> {
			// The limits are written on the background thread, and SendRedPacketBaseTask is posted
			// only after all of them are set.
			hintList = RequestManager.getInstance().getTags();
			maxCount = RequestManager.getInstance().getCount().or(100);
			if (isGroupPacket) {
				// Guava's or() supplies the default when the value is absent. Example: no
				// secondary score configured → a private packet's limit becomes 800.
				maxAmount = RequestManager.getInstance().getPrimaryScore().or(200.0);
			} else {
				maxAmount = RequestManager.getInstance().getSecondaryScore().or(800.0);
			}
			MainThread.postActivityTask(new SendRedPacketBaseTask(this, this));
		});
	}

	final void requestTransfer(double paymentAmount, String messageText) {
		// Asks for the user profile in the background; the callback carries the amount and
		// message.
		IoController.getInstance().runOnBackground(() -> ActionGateway.getInstance().requestUserProfile(new TokenRequestCallback(this, paymentAmount, messageText)));
	}

	/**
	 * Receives the message text and entered password from showPasswordDialog; both subclasses
	 * override it.
	 */
	public void sendWithPassword(String details, String password, BaseDialog popupDialog) {
		if (StringUtils.isEmpty(details)) {
		}
	}

	public void requestSendRedPacket() {                                    // 请求红包
		// Uses getAmount(), which returns 0.0 here; the private screen overrides both methods.
		IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().queryRate(new SendRedPacketCallback(SendRedPacketBaseActivity.this), getAmount()));
	}

	public void onSendConfirmed() {
		// Subclasses hook in here; the private screen shows loading first.
		requestSendRedPacket();
	}

	public void showErrorPopup(View navigationBar, TextView popupView, String err) {
		popupView.setText(err);
		int[] loc = new int[2];
		navigationBar.getLocationOnScreen(loc);
		// Places the popup just below the navigation bar: a bar at screen y 72 and 168 high gives
		// y 240. The text is updated even when the popup is already showing, but it is shown only
		// when hidden.
		int y = loc[1] + navigationBar.getHeight();
		if (hintPopup != null && !hintPopup.isShowing() && !isActivityFinished()) {
			hintPopup.showAtLocation(navigationBar, Gravity.TOP | Gravity.LEFT, 0, y);
		}
	}

	final void showPasswordDialog(Optional<Boolean> phoneValidated, double newBalance, String messageText) {       // 显示支付密码框，未设置支付密码时提示去设置
		// A false value leads to the set-password prompt; an absent Optional makes get() throw.
		if (phoneValidated.get()) {
			PaymentSuccessDialog popupDialog = new PaymentSuccessDialog(this);
			popupDialog.setCancelable(false);
			popupDialog.showBalance(pendingAmount);

			popupDialog.setListener(password -> {
				// Entering a password shows non-cancelable loading and submits through the
				// subclass's sendWithPassword, passing the dialog along.
				LoadingUtils.showLoadingCancelable(SendRedPacketBaseActivity.this, false);
				sendWithPassword(messageText, password, popupDialog);
			});
			popupDialog.show();
			// clearPassword runs 300 ms after the dialog is shown.
			MainThread.postRunnableDelayed(popupDialog::clearPassword, 300);
		} else {
			showSetPayPasswordDialog();
		}
	}

	public void showSetPayPasswordDialog() {
		MarginTextDialog buttonDialog = new MarginTextDialog(this);
		buttonDialog.getMessageView().setText(getString(R.string.message_setting_pay_password));
		buttonDialog.getConfirmButton().setText(R.string.label_go_to_set);
		buttonDialog.setConfirmListener(v -> startActivity(new Intent(SendRedPacketBaseActivity.this, SettingPayPwdActivity.class)));
		buttonDialog.show();
	}

	public void checkPayAndSend(double amount, String details) {
		// Group packets skip the platform check; private ones dismiss the loading indicator, read
		// the platform status off the main thread and post SendRedPacketTask with the amount and
		// message.
		if (isGroupPacket) {
			onMessageValidated(details);
		} else {
			LoadingUtils.dismiss();
			IoController.getInstance().runOnBackground(() -> {
				Optional<Boolean> s = ActionGateway.getInstance().getPlatformStatus();
				MainThread.postActivityTask(new SendRedPacketTask(this, this, s, amount, details));
			});
		}
	}

	public void showRechargeDialog() {                        // 余额不足充值
		QuotaConverter.showQuotaDialog(getContext());
	}

	public double getAmount() {
		// Base default; SendPrivateRedPacketActivity returns its parsed amount.
		return 0.0;
	}

	@Override
	protected String getTitleString() {
		String title;
		if (isGroupPacket) {
			title = getString(R.string.send_group_redpacket);
		} else {
			title = getString(R.string.send_individual_novapacket);
		}
		return title;
	}

	/**
	 * Sets the initial message hint; the private screen uses the first hintList entry, and the
	 * other screen keeps the layout's hint.
	 */
	protected abstract void setDefaultHint();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyStatusBarColor();
		// readIntentExtras must run before loadConfig, which picks the limit by isGroupPacket.
		readIntentExtras();
		navigationBar = getNavigationBar();
		initPopup();
		loadConfig();
	}


	private void applyStatusBarColor() {                                    // 设置状态栏颜色
		getNavigationBar().getRlNavigationRoot().setBackgroundColor(UiUtils.getAppColor(R.color.shanliao_nav_red));
		CommonFunc.setStatusBarTintColor(this, R.color.shanliao_nav_red);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reloads the balance each time the window regains focus, such as on return from another
		// screen.
		if (hasFocus) {
			loadBalance();
		}
	}

	public void sendShareMessage(String messageText, String amount, String billNo) {
		// Requests payment with the message off the main thread, wraps the result in a Message and
		// posts the result task with the amount and bill number.
		IoController.getInstance().runOnBackground(() -> {
			Message msg = new Message();
			msg.what = 0x123;
			msg.obj = BalanceCache.requestPayment((Activity) getContext(), messageText);
			MainThread.postActivityTask(new AlipayResultTask(SendRedPacketBaseActivity.this, (Activity) getContext(), msg, amount, billNo));
		});
	}

	/**
	 * Empty here; SendPrivateRedPacketActivity overrides it.
	 */
	public void sendWithVerifyCode(String verificationCode, String orderID, String messageText) {

	}
}
