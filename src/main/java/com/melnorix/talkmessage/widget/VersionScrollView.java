/*
 * Caps a ScrollView's height at three fifths of the display height minus 220 dp, computed once at
 * construction. onMeasure replaces the parent's height spec with an AT_MOST spec of that value, so
 * short content wraps and taller content scrolls. The context must be an Activity because it is
 * cast to read the display metrics.
 */
package com.melnorix.talkmessage.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.melnorix.talkmessage.utils.UiUtils;

public class VersionScrollView extends ScrollView {
	private int finalHeight;

	public VersionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		computeFinalHeight(context);
	}
	
	public VersionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		computeFinalHeight(context);
	}
	
	private void computeFinalHeight(Context context) {
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Example: a 1920-pixel display where 220 dp is 660 px gives 1152 minus 660, i.e. 492.
		finalHeight = displayMetrics.heightPixels * 3 / 5 - UiUtils.dpToPx(220.0F);
	}
	
	public int getFinalHeight() {
		return finalHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// max clamps a negative result on short screens to 0.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getFinalHeight()), MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
