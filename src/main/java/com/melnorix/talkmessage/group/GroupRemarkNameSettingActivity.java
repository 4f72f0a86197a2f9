/*
 * Edits a group's remark name on the one-line input screen provided by
 * ModifyOneLineTextBaseActivity. The group id and starting text come from the intent. On the right
 * button the input is validated, an unchanged value just goes back, and any other value is sent in
 * the background through ItemFacade.addExtraItem. The result code then decides between returning
 * the new text with RESULT_OK and showing an error toast.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import app.facade.ItemFacade;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.user.option.TaggedId;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 设置群组备注
 *
 */
public class GroupRemarkNameSettingActivity extends ModifyOneLineTextBaseActivity {

	/**
	 * 群组id
	 */
	private long groupId;

	/**
	 * Empties the input field when tapped.
	 */
	private ImageView clearButton3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is missing, and the value is passed unchanged into the
		// TaggedId in submitRemark.
		groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
	}

	@Override
	protected void initViews() {
		super.initViews();
		clearButton3 = (ImageView) findViewById(R.id.clear_button3);
		clearButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEditText.setText("");
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected String getTitleString() {
		return getString(2131821720);
	}

	@Override
	protected void onRightButtonClick() {
		if (!validateRemarkInput()) {
			return;
		}

		final String text = inputEditText.getTextString();
		// An unchanged value just goes back without any request. The comparison is case-sensitive,
		// so changing only the letter case still submits.
		if (StringUtils.equalsCaseSensitive(text, getInitialText())) {
			onBackPressed();
			return;
		}

		// The loading indicator stays up until the callback in submitRemark dismisses it.
		LoadingUtils.showLoading(this);
		IoController.getInstance().runOnBackground(new Runnable() {
			@Override
			public void run() {
				submitRemark(text);
			}
		});
	}

	/**
	 * Empty text passes, which allows clearing the remark. Non-empty text must pass belowMin,
	 * and the toast names getMinCount() (3).
	 */
	private boolean validateRemarkInput() {
		String text = inputEditText.getTextString();

		if (!StringUtils.isEmpty(text)) {
			// 不为空判断长度
			if (!inputEditText.belowMin(text)) {
				String msg = String.format(getString(2131820759), Integer.valueOf(getMinCount()));
				ToastUtils.showToastText(context, msg);
				return false;
			}
		}
		return true;
	}

	@Override
	protected String getInitialText() {
		// The current remark supplied by the caller; it serves both as the comparison value in
		// onRightButtonClick and as the hint in getHintText.
		return getIntent().getStringExtra("INTENT_KEY_STRING");
	}

	private void submitRemark(final String remark) {
		TaggedId settingRemarks = new TaggedId(groupId, remark);
		// The result is posted to the main thread before the indicator, result intent or toasts
		// are touched.
		ItemFacade.getInstance().addExtraItem(result -> MainThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				LoadingUtils.dismiss();
				// Code 0 returns the new remark under the same INTENT_KEY_STRING key the caller
				// supplied and closes the screen. Codes 5 and 1014 have their own toasts, any
				// other code gets a generic one, and in those cases the screen stays open for
				// another try.
				int code = result.getLink();
				switch (code) {
					case 0:
						Intent data = new Intent();
						data.putExtra("INTENT_KEY_STRING", remark);
						setResult(Activity.RESULT_OK, data);
						safeFinishActivity();
						break;
					case 5:
						ToastUtils.showToast(getContext(), 2131822670);
						break;
					case 1014:
						ToastUtils.showToast(getContext(), 2131822671);
						break;
					default:
						ToastUtils.showToast(getContext(), 2131821538);
						break;

				}
			}
		}), settingRemarks);
	}

	@Override
	protected boolean confirmExit() {
		return false;
	}

	@Override
	protected String getHintText() {
		// With no initial remark a fixed hint string is shown; otherwise the current remark itself
		// becomes the hint.
		if (StringUtils.isEmpty(getInitialText())) {
			return getResources().getString(2131821721);
		} else {
			return getInitialText();
		}
	}

	@Override
	protected int getMinCount() {
		return 3;
	}

	@Override
	protected int getMaxCount() {
		return 40;
	}

	@Override
	protected int getLayoutRes() {
		return 2131492974;
	}
}
