/*
 * Leaves mostly horizontal drags to its children instead of intercepting them as vertical list
 * scrolls. onInterceptTouchEvent sums the travel of each move since touch-down. When horizontal
 * travel dominates, it asks a gesture detector whose onScroll reports whether the latest step was
 * still vertical, and a false answer keeps the event with the child.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewExt extends ListView {
	
	private GestureDetector gestureDetector;
	/**
	 * Stays true while scroll steps are vertical or tied; reset to true on every touch-down and
	 * lift.
	 */
	private boolean canScroll;
	class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Once a scroll is judged horizontal, canScroll stays false until the next touch-down or ACTION_UP resets it.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			
			
			return canScroll;
		}

	}
	private void initGesture() {
		gestureDetector = new GestureDetector(new ScrollDirectionListener());
		// Starting true lets the first scroll step be judged by its direction.
		canScroll = true;
	}
	public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture();
	}

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture();
	}

	public ListViewExt(Context context) {
		super(context);
		initGesture();
	}


	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
		// Lifting the finger re-arms canScroll for the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDy = totalDx = 0;
                canScroll = true;
                gestureDetector.onTouchEvent(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                float curX = ev.getX();
                float curY = ev.getY();
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // Besides the touch-down, the detector sees only moves whose summed horizontal travel exceeds vertical
                // travel. If it also refuses the scroll, the move is not intercepted.
                if (totalDx > totalDy&&!gestureDetector.onTouchEvent(ev)) {
                    return false;

                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
