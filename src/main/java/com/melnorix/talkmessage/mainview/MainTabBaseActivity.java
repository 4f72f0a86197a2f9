/*
 * Base activity for main-tab screens. On create it hides the inherited left button, if there is
 * one, and makes the status bar translucent. It turns the back key into sending the parent
 * activity to the background. Slide-back is disabled.
 */
package com.melnorix.talkmessage.mainview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.log.AsyncLog;

import com.lanvevo.android.cache.AppEnvironment;
import com.melnorix.talkmessage.utils.StatusBarUtils;

public class MainTabBaseActivity extends ShanLiaoActivityWithCreate {

	private void hideLeftButton() {
		if (this.getLeftButton() != null) {
			this.getLeftButton().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideLeftButton();
		StatusBarUtils.setTranslucent(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRightButtonClick() {

	}

	@Override
	protected void setThemeStyle() {
		super.setThemeStyle();
	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed by returning true, even when there is no parent or
		// sending to the background throws, so the default back handling never runs for it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Activity thisActivity = getParent();
			if (thisActivity != null) {
				try {
					AppEnvironment.sendToBackground(thisActivity);
				} catch (Exception e) {
					AsyncLog.exception(e);
				}
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean supportSlideBack() {
		return false;
	}

}
