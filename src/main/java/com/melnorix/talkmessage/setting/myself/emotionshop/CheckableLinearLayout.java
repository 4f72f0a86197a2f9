/*
 * Makes a LinearLayout checkable by forwarding isChecked, setChecked and toggle to its third
 * child. That child is looked up once inflation finishes and must implement Checkable.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private Checkable checkView;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checkView.isChecked();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If that child does not implement Checkable, the cast throws ClassCastException.
		this.checkView = (Checkable) getChildAt(2);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checkView.setChecked(checked);
	}

	@Override
	public void toggle() {
		this.checkView.toggle();
	}

}
