/*
 * Decides whether this vertical ScrollView takes over a touch stream from its children. A weakly
 * held InterceptGuard can veto interception outright. Otherwise the absolute horizontal and
 * vertical travel of each gesture is summed from ACTION_DOWN onward. A GestureDetector, fed the
 * same events, reports through ScrollListener whether the latest scroll step is at least as
 * vertical as it is horizontal. Mostly horizontal drags that the detector does not call vertical
 * are left to the children, and everything else goes to the normal ScrollView logic.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lanvevo.android.cache.WeakRefUtils;

import java.lang.ref.WeakReference;

public class ScrollViewExt extends ScrollView {

    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    /**
     * ScrollListener is an inner class so its onScroll can read allowScroll; the detector only
     * reports onScroll after it has seen the matching ACTION_DOWN passed in below.
     */
    private GestureDetector gestureDetector = new GestureDetector(new ScrollListener());
    private WeakReference<InterceptGuard> guardRef;

    private boolean allowScroll = true;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        InterceptGuard guard = WeakRefUtils.get(guardRef);
        // A blocked guard means this view never intercepts, so the children keep the whole
        // gesture.
        if (guard != null && guard.isBlocked()) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            allowScroll = true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float x1 = ev.getX();
                final float y1 = ev.getY();
                final float dx = x1 - lastX;
                final float dy = y1 - lastY;
                totalDx += Math.abs(dx);
                totalDy += Math.abs(dy);
                lastX = x1;
                lastY = y1;
                final boolean verticalScroll = gestureDetector.onTouchEvent(ev);
                // Mostly horizontal drags stay with the children unless the detector sees a vertical scroll
                if (totalDx > totalDy && verticalScroll == false) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (allowScroll) {
                return Math.abs(distanceY) >= Math.abs(distanceX);
            } else {
                return allowScroll;
            }

        }
    }

    public interface InterceptGuard {
        boolean isBlocked();
    }
}
