/*
 * Lets the user send a one-to-one red packet to the user whose id arrives in the intent. The base
 * onCreate reads the intent through this class's readIntentExtras override, prepares the error
 * popup and loads the limits; this class then inflates its layout and wires the amount, message
 * and hint views. A send click validates the amount, stores the message and amount, and hands both
 * to the base checkPayAndSend. The group branch of checkPayAndSend ends in this class's
 * requestSendRedPacket. The password dialog's listener ends in sendWithPassword. Server failures
 * come back through handleSendError.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.RequestManager;
import app.model.page.PageSource;
import app.redpacket.state.RedPacketScope;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;

/**
 * 发送私聊红包
 */

public class SendPrivateRedPacketActivity extends SendRedPacketBaseActivity {
	private EditText          amountInput;        // 金额输入
	private TextView          sendButton;         // 发送
	private EditText          messageInput;       // 留言
	private TextView          amountLabel;        // 标签
	private TextView          amountDisplay;      // 金额显示
	private RelativeLayout    hintLayout;         // 换一个
	/**
	 * Recipient id from the INTENT_KEY_USERID extra; it stays 0 when the extra is missing, and
	 * onSendClicked then ignores the tap.
	 */
	private long              targetUserId;
	/**
	 * Parsed amount from the last valid send click; getAmount and every send request in this class
	 * read it, so it must be set before any of them runs.
	 */
	private double            amount;


	/* initialize */
	private void initData() {
		// Starts disabled; only the valid-amount branch of the amount watcher enables it.
		sendButton.setEnabled(false);
	}

	private void initView() {
		amountInput     = (EditText) findViewById(R.id.send_gprd_amount);
		sendButton      = (TextView) findViewById(R.id.send_gprd_send);
		messageInput    = (EditText) findViewById(R.id.send_gprd_say);
		amountLabel     = (TextView) findViewById(R.id.gprd_amount_title);
		amountDisplay   = (TextView) findViewById(R.id.send_gprd_amount_display);
		navigationBar   = getNavigationBar();
		hintLayout      = (RelativeLayout) findViewById(R.id.send_gprd_hint_ly);
		// initPopup already ran in the base onCreate; its null checks make this repeat call reuse
		// the same window and text view.
		initPopup();
		initData();
		bindListeners();
	}

	// 点击发送
	private void onSendClicked() {
		// Checks run in order: a missing recipient aborts silently, a non-empty errorMessage is
		// shown as a toast and stops the send, then isAmountValid must pass.
		if (targetUserId <= 0) {
			return;
		}
		if (!StringUtils.isEmpty(errorMessage)) {
			ToastUtils.showToastText(getContext(), errorMessage);
			return;
		}
		if (isAmountValid()) {
			String amountText = amountInput.getText().toString().trim();
			messageText = messageInput.getText().toString().trim();
			amount = Double.parseDouble(amountText);
			// An empty message falls back to the hint currently shown, so the hint picked by
			// cycling hintLayout becomes the sent text.
			if (StringUtils.isEmpty(messageText)) {
				messageText = messageInput.getHint().toString();
			}
			// pendingAmount is the figure the base password dialog displays.
			pendingAmount = amount;
			sendWithMessage(messageText);
		}
	}

	private void sendWithMessage(String details) {
		checkPayAndSend(amount, details);
	}

	private boolean isAmountValid() {
		String amountText = amountInput.getText().toString().trim();
		// Empty or unparsable text fails with no toast; zero and amounts above maxAmount fail with
		// a toast.
		if (StringUtils.isEmpty(amountText)) {
			return false;
		}
		try {
			Double.parseDouble(amountText);
		} catch (Exception e) {
			return false;
		}
		if (Double.parseDouble(amountText) == 0.0) {
			ToastUtils.showToast(this, R.string.err_pcamp_min_score);
			return false;
		}
		if (Double.parseDouble(amountText) > maxAmount) {
			ToastUtils.showToastText(this, String.format(getString(R.string.err_pcamp_max_score), CommonFunc.formatTwoDecimals(maxAmount)));
			return false;
		}
		// For a private packet, an amount above balance or a zero balance opens the top-up dialog
		// and fails; a group packet passes even past its balance. Example: balance 50, input 60 →
		// dialog, false.
		if (Double.parseDouble(amountText) > balance || balance == 0) {
			if (!isGroupPacket) {
				QuotaConverter.showQuotaDialog(getContext());
				return false;
			}
		}
		return true;
	}

	/*
	red packet send result
	 */
	final void handleSendError(UploadParams error) {
		// Routes by the error's link code: 5 shows the insufficient-balance toast; 13 reaches the
		// wallet failure handler only for a PageSource whose provider is present, otherwise
		// nothing is shown; 4001, 4002 and 4003 map to their own toasts; any other code goes to
		// ErrorHandler.showError.
		int code = error.getLink();
		if (code != 5) {
			if (code != 13) {
				switch (code) {
					case 4001:
						ToastUtils.showToast(this, R.string.err_pcamp_red_packet_invalid);
						break;
					case 4002:
						ToastUtils.showToast(this, R.string.err_pcamp_normal_amount);
						break;
					case 4003:
						ToastUtils.showToast(this, R.string.err_pcamp_amount);
						break;
					default:
						ErrorHandler.showError(this, error);
						break;
				}
			} else if (error instanceof PageSource) {
				PageSource failureResult = (PageSource) error;
				if (failureResult.getProvider().isPresent()) {
					ErrorHandler.handleWalletFailure(this, failureResult);
				}
			}
		} else {
			ToastUtils.showToast(this, R.string.err_insufficient_balance);
		}
	}

	// 设置监听
	private void bindListeners() {
		sendButton.setOnClickListener(view -> onSendClicked());
		// 金额
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String s = editable.toString();
				// Keeps at most two decimals and no leading dot. Example: "1.234" has dotIndex 1
				// and three digits after it, so delete(4, 5) leaves "1.23"; each edit here
				// notifies the watcher again, so a longer pasted tail is trimmed one character per
				// pass.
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
				// Resets both views to the normal color before every edit; onTextChanged turns
				// them black only in the zero and over-maximum cases.
				amountLabel.setTextColor(getResources().getColor(R.color.redpacket_amount_text_color));
				amountInput.setTextColor(getResources().getColor(R.color.redpacket_amount_text_color));
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {                // 为空
					amountDisplay.setText("￥0.00");
					sendButton.setEnabled(false);
				} else {
					try {
						// This local shadows the amount field, which is set only on send. Text
						// such as "." throws NumberFormatException here and leaves the button as
						// it was, and afterTextChanged then clears it.
						double amount = Double.valueOf(s.toString());
						if (amount == 0) {           // 等于0
							amountDisplay.setText("￥0.00");
							amountLabel.setTextColor(getResources().getColor(R.color.font_black));
							amountInput.setTextColor(getResources().getColor(R.color.font_black));
							sendButton.setEnabled(false);
							showErrorPopup(navigationBar, popupTextView, getString(R.string.err_pcamp_min_score));
						} else if (amount > maxAmount) {
							amountInput.setTextColor(getResources().getColor(R.color.font_black));
							amountLabel.setTextColor(getResources().getColor(R.color.font_black));
							sendButton.setEnabled(false);
							amountDisplay.setText(String.format("￥%s", CommonFunc.formatTwoDecimals(amount)));
							String err = String.format(getString(R.string.err_pcamp_max_score), CommonFunc.formatTwoDecimals(maxAmount));
							showErrorPopup(navigationBar, popupTextView, err);
						} else {// 正常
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
		// 提示
		hintLayout.setOnClickListener(v -> {
			// Cycles the message hint through hintList, wrapping from the last entry to the first.
			// Example with three hints: index 0 → 1 → 2 → 0.
			if (hintList.isEmpty()) {
				return;
			}
			if (hintIndex >= hintList.size() - 1) {
				hintIndex = 0;
				messageInput.setHint(hintList.get(0));
			} else {
				messageInput.setHint(hintList.get(++hintIndex));
			}
		});
	}



	@Override
	public double getAmount() {
		return amount;
	}

	@Override
	public void readIntentExtras() {
		// super sets redPacketType and isGroupPacket; the base onCreate calls this before the
		// layout is set, so it may only read the intent.
		super.readIntentExtras();
		Intent intent = getIntent();
		targetUserId = intent.getLongExtra("INTENT_KEY_USERID", 0);
	}

	@Override
	public void requestSendRedPacket() {
		// On a background thread, sends to targetUserId with 1 and the PERSONAL_GENERAL scope; the
		// callback holds this activity to report the result.
		IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().sendRedPacket(new SendGroupRedPacketCallback(SendPrivateRedPacketActivity.this), getAmount(), 1, messageText, RedPacketScope.PERSONAL_GENERAL, 0, targetUserId));
	}

	@Override
	public void sendWithPassword(String messageText, String password, BaseDialog dialog) {
		// Reached from the base password dialog; the result is posted to the main thread as a task
		// that also receives the dialog.
		RequestManager.getInstance().sendSimpleRequest(output -> MainThread.postActivityTask(new SendPrivateRedPacketResultTask(this, this, output, dialog)), targetUserId, amount, messageText, password);
	}

	@Override
	public void sendWithVerifyCode(String verificationCode, String orderID, String messageText) {
		// Passes the stored messageText field and, separately, the messageText parameter; the
		// result is posted to the main thread as a task.
		RequestManager.getInstance().sendLabeledRequest(output -> MainThread.postActivityTask(new SendPrivateRedPacketResultTask2(this, this, output)), targetUserId, amount, this.messageText, verificationCode, orderID, messageText);
	}

	@Override
	public void onSendConfirmed() {
		// Shows the loading indicator before the base issues requestSendRedPacket.
		LoadingUtils.showLoading(this);
		super.onSendConfirmed();
	}

	@Override
	protected String getTitleString() {
		String title;
		if (isGroupPacket) {
			title = getString(R.string.send_group_nova_redpacket);
		} else {
			title = getString(R.string.send_individual_novapacket);
		}
		return title;
	}

	@Override
	protected void setDefaultHint() {
		// With an empty hintList the layout's own hint stays.
		if (!hintList.isEmpty()) {
			messageInput.setHint(hintList.get(0));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_novapacket);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the keyboard on the amount field 300 ms after resume.
		MainThread.postRunnableDelayed(() -> KeyboardUtils.showKeyboard(SendPrivateRedPacketActivity.this, amountInput), 300);
	}

	@Override
	public boolean supportSlideBack() {
		return false;
	}
}
