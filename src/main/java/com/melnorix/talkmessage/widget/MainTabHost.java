/*
 * TabHost subclass that only adds an isDefaultEnabled method returning false.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MainTabHost extends TabHost {
	
	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected boolean isDefaultEnabled() {
		return false;
	}

}
