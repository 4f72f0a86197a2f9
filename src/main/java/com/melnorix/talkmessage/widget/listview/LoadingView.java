/*
 * LinearLayout that fills itself from the layout_chatrow_history resource in either constructor,
 * so it shows the same content whether built in code or from XML.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class LoadingView extends LinearLayout {

	public LoadingView( Context context ){
		super( context );
		inflateLayout();
	}
	
	public LoadingView( Context context, AttributeSet attrs ){
		super( context, attrs );
		inflateLayout();
	}

	private void inflateLayout(){
		LinearLayout.inflate( getContext() , R.layout.layout_chatrow_history , this );
	}
}
