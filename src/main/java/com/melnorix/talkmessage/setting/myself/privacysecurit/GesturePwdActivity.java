/*
 * Screen for the gesture lock setting: it shows one of two layouts depending on whether a gesture
 * pattern exists and routes taps to create, reset or close it. The create row opens
 * CreateGestureActivity. The reset and close rows both open EnsureGestureActivity with an
 * INTENT_KEY_GESTURE extra naming the action. The toggle is read from and written to the
 * IS_NEED_GESTURE_PATH preference. The layout choice is made in onResume, so it is refreshed on
 * every return to this screen.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * 手势密码
 *
 */
public class GesturePwdActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
	private LinearLayout hasGestureLY;
	private LinearLayout noGestureLY;
	private ToggleButton gesToggle;

	@Override
	protected String getTitleString() {
		return getString(2131822323);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ly_create_gesture:
			intent.setClass(this, CreateGestureActivity.class);
			startActivity(intent);
			break;
		case R.id.ly_reset_gesture:
			intent.setClass(this, EnsureGestureActivity.class);
			intent.putExtra("INTENT_KEY_GESTURE", "INTENT_KEY_RESET_GESTURE");
			startActivity(intent);
			break;
		case R.id.ly_close_gesture:
			intent.setClass(this, EnsureGestureActivity.class);
			intent.putExtra("INTENT_KEY_GESTURE", "INTENT_KEY_CLOSE_GESTURE");
			startActivity(intent);
			break;
		case R.id.lock_button:
			toggleGestureLock();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492959);
		initView();
	}
	
	private void initView() {
		hasGestureLY = (LinearLayout) findViewById(R.id.has_gesture);
		noGestureLY = (LinearLayout) findViewById(R.id.no_gesture);
		RelativeLayout create = (RelativeLayout) findViewById(R.id.ly_create_gesture);
		RelativeLayout close = (RelativeLayout) findViewById(R.id.ly_close_gesture);
		RelativeLayout reset = (RelativeLayout) findViewById(R.id.ly_reset_gesture);
		gesToggle = (ToggleButton) findViewById(R.id.lock_button);
		// The toggle starts from the stored preference value.
		gesToggle.setChecked(AppPreferences.isCustomEnabled("IS_NEED_GESTURE_PATH"));
		// Each row gets the listener only if the layout contains it; gesToggle is used without
		// such a check.
		if (create != null) {
			create.setOnClickListener(this);
		}
		
		if (close != null) {
			close.setOnClickListener(this);
		}
		
		if (reset != null) {
			reset.setOnClickListener(this);
		}
		
		gesToggle.setOnClickListener(this);
	}
	
	private void toggleGestureLock() {
		// ToggleButton flips its checked state before the click listener runs, so the state read
		// here is the new one.
		if (gesToggle.isChecked()) {
			AppPreferences.setCustomBoolean("IS_NEED_GESTURE_PATH", true);
		} else {
			AppPreferences.setCustomBoolean("IS_NEED_GESTURE_PATH", false);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	@Override
	protected void onResume() {
		// Checked on every resume, so returning from creating or closing a pattern shows the
		// matching layout.
		if (GesturePasswordManager.getInstance().hasPattern()) {
			UiUtils.setVisible(hasGestureLY);
			UiUtils.setGone(noGestureLY);
		} else {
			UiUtils.setVisible(noGestureLY);
			UiUtils.setGone(hasGestureLY);
		}
		super.onResume();
	}
}
