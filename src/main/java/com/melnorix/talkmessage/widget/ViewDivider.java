/*
 * A plain view used as a divider, filled once at construction with the divider colour from the
 * current skin's resources.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnorix.talkmessage.skin.SkinManager;

public class ViewDivider extends View {

	public ViewDivider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewDivider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setSkinBackground();
	}

	private void setSkinBackground() {
		// The colour is read only here, so a skin change afterwards does not recolour an existing
		// divider.
		int color = SkinManager.getInstance().getSkinResources().getDividerColor();
		setBackgroundColor(color);
	}
}
