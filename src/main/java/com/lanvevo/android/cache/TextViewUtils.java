/*
 * Places a drawable on the right of a TextView at w by h pixels. setBounds is required because
 * setCompoundDrawables uses the drawable's own bounds, and a null drawable clears the right slot.
 */
package com.lanvevo.android.cache;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewUtils {
	public static void setDrawableRight(TextView textView, Drawable drawable, int w, int h) {
		if (textView == null) {
			return;
		}

		if (drawable != null) {
			drawable.setBounds(0, 0, w, h);
		}

		textView.setCompoundDrawables(null, null, drawable, null);
	}
}
