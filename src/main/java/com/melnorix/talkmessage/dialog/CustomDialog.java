/*
 * Dialog that shows a given view in a centred window and lets a DismissCallback take over
 * dismissal. Once a callback is set, dismiss() only notifies it, while dismissSafely still closes
 * the window whenever it is showing.
 */
package com.melnorix.talkmessage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.log.AsyncLog;
import app.util.collect.Executable;
import app.util.collect.ExecutableTask;

public class CustomDialog extends Dialog {

	private ExecutableTask backPressHandler;

	private DismissCallback dismissListener;

	public CustomDialog(Context context, View contentLayout, int theme) {
		super(context, theme);
		setContentView(contentLayout);

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
	}

	/**
	 * Bypasses the callback, so a DismissCallback can call this to actually close the window.
	 */
	public void dismissSafely() {
		if (isShowing()) {
			try {
				super.dismiss();
			} catch (Exception e) {
				AsyncLog.error(e.getMessage());
			}
		}
	}

	public void setDismissListener(DismissCallback listener) {
		this.dismissListener = listener;
	}

	@Override
	public void dismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		} else {
			try {
				super.dismiss();
			} catch (Exception e) {
				AsyncLog.error(e.getMessage());
			}
		}
	}

	@Override
	public void onBackPressed() {
		Executable runnable = backPressHandler;
		if (runnable != null) {
			runnable.execute();
		}
		// Runs after the handler. The default back handling cancels a cancelable dialog, and that
		// cancel reaches the dismiss override above.
		super.onBackPressed();
	}

	public interface DismissCallback {
		void onDismiss();
	}
}
