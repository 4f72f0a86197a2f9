/*
 * A ForwardPopup subtype that adds no behavior and only passes the activity up.
 */
package com.melnorix.talkmessage.share;

import android.app.Activity;

import com.melnorix.talkmessage.components.popmenu.ForwardPopup;

public class ShareMenu extends ForwardPopup {
	public ShareMenu(Activity activity) {
		super(activity);
	}
	
}
