package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MainTabHost extends TabHost {
	
	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isDefaultEnabled() {
		return false;
	}

}
