/*
 * Horizontal swipe row that snaps to one of two positions: scrolled back to 0, or to the far end
 * where trailing buttons show. Fast flings and the finger's release decide which, replacing normal
 * coasting. Scroll changes go to an optional ButtonStateListener as onReset at 0, onReachEnd
 * exactly at buttonsWidth, or onScrolled for any other offset, so buttonsWidth must equal that end
 * offset for onReachEnd to fire.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.melnorix.talkmessage.utils.UiUtils;

public class AutoResetHorizontalScrollView extends HorizontalScrollView {
	private int buttonsWidth;

	public AutoResetHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToStart() {
		smoothScrollTo(0, 0);
	}

	public void resetScroll() {
		smoothScrollTo(0, 0);
		pressX = -1;
	}


	@Override
	public void fling(int velocityX) {
		// Faster than 1000 px/s toward the end opens, the other way closes;
		// smoothScrollTo(getWidth()) is clamped to the maximum scroll.
		if (velocityX > 1000) {
			smoothScrollTo(getWidth(), 0);
		} else if (velocityX < -1000) {
			smoothScrollTo(0, 0);
		} else {
			super.fling(velocityX);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (l == 0) {
			if (listener != null) {
				listener.onReset();
			}
		} else if (l == buttonsWidth) {
			if (listener != null) {
				listener.onReachEnd();
			}
		} else {
			if (listener != null) {
				listener.onScrolled(l);
			}
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}


	/**
	 * -1 means no move seen yet in this gesture; cleared on release and by resetScroll.
	 */
	private int pressX = -1;
	private int downX;


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				downX = (int) ev.getX();
				break;
			}

			case MotionEvent.ACTION_MOVE:

				// pressX keeps the first move position of the gesture, while downX is re-based
				// each time the finger passes the touch slop.
				if (pressX == -1) {
					pressX = (int) ev.getX();
				}

				final int xDiff = Math.abs((int) (downX - ev.getX()));
				final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

				if (xDiff > touchSlop) {
					downX = (int) ev.getX();
				}

				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// At density 3, 20 dp is 60 px. A first move at 300 ending at 220 travels 80 px
				// left and opens; ending at 250 travels only 50 and resets. Returning false keeps
				// super from handling the release.
				int xDiff_0 = (int) (downX - ev.getX());
				int xDiff_1 = (int) (pressX - ev.getX());
				pressX = -1;

				// 最后是向右移动，或者从第一次移动起累计左移不超过20dp，均恢复滑动状态
				if (xDiff_0 < 0 || xDiff_1 <= UiUtils.dpToPx(20.0F)) {
					resetScroll();
					return false;
				} else {
					smoothScrollTo(getWidth(), 0);
					return false;
				}
			}
		}

		return super.onTouchEvent(ev);
	}

	public void setButtonsWidth(int buttonsWidth) {
		this.buttonsWidth = buttonsWidth;
	}


	public void setOnButtonStateListener(ButtonStateListener listener) {
		this.listener = listener;
	}


	public interface ButtonStateListener {
		void onReset();

		void onReachEnd();

		void onScrolled(int scrollX);
	}

	private ButtonStateListener listener;

}
