/*
 * The same navigation bar, except that the constructor inflates a different layout through the
 * inflateLayout override. That layout must still provide every child view id the parent looks up.
 */
package com.melnorix.talkmessage.mainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class NavigationBar_TextButton extends NavigationBar {

	public NavigationBar_TextButton(Context context) {
		this(context, null);
	}

	@Override
	protected void inflateLayout(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(2131493773, this, true);
	}

	public NavigationBar_TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
