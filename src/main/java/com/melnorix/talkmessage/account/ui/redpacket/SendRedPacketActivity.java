/*
 * Lets the user send a red packet to the user id in the intent, with its own amount check and a
 * send path that skips the base checkPayAndSend. A valid click stores the amount, shows a
 * non-cancelable loading indicator and calls ActionGateway.sendAck on a background thread. The
 * response is posted to the main thread as SendRedPacketResultTask along with the message. The
 * later password submission goes through sendWithPassword, which reads the same amount field.
 * Limits, balance and the error popup come from the base class.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ActionGateway;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

/**
 * MARK:发红包页
 */
public class SendRedPacketActivity extends SendRedPacketBaseActivity {
	private EditText amountInput;        // 金额输入
	private TextView sendButton;         // 发送
	private EditText messageInput;       // 留言
	private TextView amountLabel;        // 标签
	private TextView amountDisplay;      // 金额显示
	/**
	 * Recipient id; 0 when the extra is missing, and onSendClicked then does nothing.
	 */
	private long targetUserId;
	/**
	 * Set on each valid send click and read later by sendWithPassword.
	 */
	double amount;


	/* initialize */
	private void initData() {
		// Starts disabled; only the watcher's valid-amount branch enables it.
		sendButton.setEnabled(false);
	}

	private void initView() {
		amountInput     = (EditText) findViewById(R.id.send_gprd_amount);
		sendButton      = (TextView) findViewById(R.id.send_gprd_send);
		messageInput    = (EditText) findViewById(R.id.send_gprd_say);
		amountLabel     = (TextView) findViewById(R.id.gprd_amount_title);
		amountDisplay   = (TextView) findViewById(R.id.send_gprd_amount_display);
		navigationBar   = getNavigationBar();
		initPopup();
		initData();
		bindListeners();
	}

	// 点击发送
	private void onSendClicked() {
		if (targetUserId <= 0) {
			return;
		}
		if (isAmountValid()) {
			String amountText = amountInput.getText().toString().trim();
			// An empty message is passed on as is, and the messageText field is not updated.
			String messageText = messageInput.getText().toString().trim();
			amount = Double.parseDouble(amountText);
			sendRedPacketWithMessage(messageText);
		}
	}

	// 发送 -> 获取红包 task
	private void sendRedPacketWithMessage(final String messageText) {      // 发红包
		LoadingUtils.showLoadingCancelable(this, false);
		// The target id is the only request argument; the message travels in the result task
		// instead.
		IoController.getInstance().runOnBackground(() -> ActionGateway.getInstance().sendAck(output -> MainThread.postActivityTask(new SendRedPacketResultTask(this, this, output, messageText)), targetUserId));
	}

	// 发送 -> 检查金额
	private boolean isAmountValid() {
		String amountText = amountInput.getText().toString().trim();
		if (StringUtils.isEmpty(amountText)) {                   // 未输入
			return false;
		}
		try {
			Double.parseDouble(amountText);
		} catch (Exception e) {
			return false;
		}
		if (Double.parseDouble(amountText) == 0.0) {            // 金额为0
			ToastUtils.showToast(this, R.string.err_pcamp_min_score);
			return false;
		}
		if (Double.parseDouble(amountText) > maxAmount) {
			ToastUtils.showToastText(this, String.format(getString(R.string.err_pcamp_max_score), CommonFunc.formatTwoDecimals(maxAmount)));
			return false;
		}
		// Example: balance 30, input 50 on a private packet → top-up dialog, false.
		if (Double.parseDouble(amountText) > balance) {         // 群红包可超过余额
			if (!isGroupPacket) {
				QuotaConverter.showQuotaDialog(getContext());                   // 余额不足
				return false;
			}
		}
		return true;
	}

	private void bindListeners() {
		sendButton.setOnClickListener(view -> onSendClicked());
		// 金额
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Same two-decimal rule: "5.678" (dotIndex 1) loses the character at index 4 and
				// becomes "5.67"; a leading dot empties the field.
				String s = editable.toString();
				int dotIndex = s.indexOf(".");
				if (dotIndex == 0) {
					editable.clear();
					return;
				}
				if (dotIndex <= 0) {

				} else {
					if (((s.length() - dotIndex) - 1) > 2) {
						editable.delete(dotIndex + 3, dotIndex + 4);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				amountLabel.setTextColor(getResources().getColor(R.color.redpacket_amount_text_color));
				amountInput.setTextColor(getResources().getColor(R.color.redpacket_amount_text_color));
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty, zero or above-maxAmount text disables the button, and the last two show
				// the error popup with black text; any other parseable value enables it and
				// dismisses the popup. Unparsable text such as "." is only logged.
				if (s.length() == 0) {                                  // 金额为空
					amountDisplay.setText("￥0.00");
					sendButton.setEnabled(false);
				} else {
					try {
						double amount = Double.valueOf(s.toString());
						if (amount == 0) {                              // 金额为0
							amountDisplay.setText("￥0.00");
							amountLabel.setTextColor(getResources().getColor(R.color.font_black));
							amountInput.setTextColor(getResources().getColor(R.color.font_black));
							sendButton.setEnabled(false);
							showErrorPopup(navigationBar, popupTextView, getString(R.string.err_pcamp_min_score));
						} else if (amount > maxAmount) {                // 超过最大金额
							amountInput.setTextColor(getResources().getColor(R.color.font_black));
							amountLabel.setTextColor(getResources().getColor(R.color.font_black));
							sendButton.setEnabled(false);
							amountDisplay.setText(String.format("￥%s", CommonFunc.formatTwoDecimals(amount)));
							String err = String.format(getString(R.string.err_pcamp_max_score), CommonFunc.formatTwoDecimals(maxAmount));
							showErrorPopup(navigationBar, popupTextView, err);
						} else {
							amountDisplay.setText(String.format("￥%s", CommonFunc.formatTwoDecimals(amount)));
							sendButton.setEnabled(true);
							dismissPopup();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	@Override
	protected void setDefaultHint() {
		// This screen keeps the layout's message hint and does not cycle hints.
		return;
	}

	@Override
	public void readIntentExtras() {                        // 获得对方id
		Intent intent = getIntent();
		targetUserId = intent.getLongExtra("INTENT_KEY_USERID", 0);
	}

	@Override
	public void sendWithPassword(String amount, String details, BaseDialog popupDialog) {
		// Called by showPasswordDialog with the message text and the entered password as its first
		// two arguments; the numeric value comes from the amount field, and the callback gets the
		// dialog.
		IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().submitTransaction(new SendRedPacketCallback2(this, popupDialog), targetUserId, this.amount, amount, details));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_novapacket);
		readIntentExtras();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the keyboard on the amount field 300 ms after resume.
		MainThread.postRunnableDelayed(() -> KeyboardUtils.showKeyboard(SendRedPacketActivity.this, amountInput), 300);
	}

	@Override
	public boolean supportSlideBack() {
		return false;
	}
}
