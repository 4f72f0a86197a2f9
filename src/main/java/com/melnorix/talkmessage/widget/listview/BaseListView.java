/*
 * ListView whose two constructors both remove the row divider, so lists built from it show no
 * separator lines.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListView extends ListView {
	
	
	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super( context , attrs , defStyle);
		setDivider( null );
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super( context , attrs );
		setDivider( null );
	}

}
