/*
 * FrameLayout that reads a spots count from the Dialog styleable attributes when it is built. The
 * two- and three-argument constructors chain to the four-argument one, which does the read.
 */
package com.melnorix.talkmessage.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melnorix.talkmessage.R;

public class ProgressLayout extends FrameLayout {
	/**
	 * Number of spots, 5 unless set in the Dialog style
	 */
	private int spotsCount;

	public ProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dialog, defStyleAttr,
				defStyleRes);
		// Reads index 1 of R.styleable.Dialog, defaulting to 5 when the attribute is not set.
		spotsCount = attributes.getInt(1, 5);

		attributes.recycle();
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// FrameLayout's constructor gets only defStyleAttr; defStyleRes is used just for reading
		// the attributes.
		super(context, attrs, defStyleAttr);
		initAttributes(attrs, defStyleAttr, defStyleRes);
	}

	public int getSpotsCount() {
		return spotsCount;
	}
}
