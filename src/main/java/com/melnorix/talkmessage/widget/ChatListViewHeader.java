/*
 * A loading indicator row that ChatListView uses both as its header and as its footer. It inflates
 * the xlistview_header layout into a full-width content view aligned to the bottom. setState shows
 * or hides that content and its progress bar by state. The visible-height methods read the
 * content's laid-out height and set its layout height.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melnorix.talkmessage.R;

public class ChatListViewHeader extends LinearLayout {

	final static int STATE_NORMAL = 0;
	final static int STATE_REFRESHING = 1;
	final static int STATE_FINISHED = 2;
	/**
	 * Holds whatever value setState last received, even a value none of the cases below handles.
	 */
	private int state = STATE_NORMAL;

	private LinearLayout contentView;
	private ProgressBar progressBar;
	private Animation rotateUp;
	private Animation rotateDown;

	public ChatListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public ChatListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 顶部刷新
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xlistview_header, null);
		addView(contentView, lp);
		setGravity(Gravity.BOTTOM);

		// The progress bar is looked up inside the inflated content, so hiding the content also
		// hides it.
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		rotateUp = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(180);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(180);
		rotateDown.setFillAfter(true);
	}

	public int getState() {
		return state;
	}
	public int getVisiableHeight() {
		// Reports the content's last laid-out height, not its layout params; it reads 0 once a
		// hidden (GONE) content has been laid out.
		return contentView.getHeight();
	}
	public void setState(int state) {
		switch (state) {
			// NORMAL hides the whole content; REFRESHING shows the content and the spinner;
			// FINISHED shows the content without the spinner.
			case STATE_NORMAL:
				progressBar.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				break;
			case STATE_REFRESHING:
				progressBar.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				break;
			case STATE_FINISHED:
				progressBar.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				break;
		}
		this.state = state;
	}
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0 before they reach the layout params.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.height = height;
		contentView.setLayoutParams(lp);
	}
}
