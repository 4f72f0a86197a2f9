/*
 * ListView with a stretchable PaddingView as its header and as its footer. Dragging up past the
 * last row grows the footer spacer. On release a Scroller shrinks the footer, or shrinks the
 * header to zero or to maxHeaderHeight, and computeScroll applies each frame to the view that
 * scrollingFooter selects. Scroll events are cached for the touch logic and forwarded to the
 * caller's listener.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PaddingListView extends ListView implements
        AbsListView.OnScrollListener {

    public interface OnFooterScrollListener extends OnScrollListener {
        void onScrollUpdate(View view);
    }
    /**
     * Raw Y of the previous touch event; -1 means unset.
     */
    private float lastTouchY = -1;

    // 是否处理header的scroll
    private boolean headerEnabled = true;
    /**
     * Set when a release finds the header taller than maxHeaderHeight; the header then settles at
     * maxHeaderHeight instead of collapsing to zero.
     */
    private boolean headerPending = false;

    private boolean footerAdded = false;
    private int scrollingFooter;
    private int maxHeaderHeight;
    private PaddingView headerView;
    private PaddingView footerView;

    private Scroller scroller;
    protected int totalItemCount;
    private OnScrollListener userScrollListener;

    public PaddingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PaddingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void dispatchScrollUpdate() {
        if (userScrollListener instanceof OnFooterScrollListener) {
            ((OnFooterScrollListener) userScrollListener).onScrollUpdate(this);
        }
    }

    /**
     * Animates the footer spacer from its current height down to zero over 400 ms; nothing happens
     * when it is already empty.
     */
    private void animateFooterBack() {
        int height = footerView.getBottomMargin();
        if (height > 0) {
            scrollingFooter = 1;
            scroller.startScroll(0, height, 0, -height, 400);
            invalidate();
        }
    }

    /**
     * Collapses the header to zero, or to maxHeaderHeight when headerPending is set; a pending
     * header already within that height is left alone. For example, with height 300 and max 200
     * the scroller runs from 300 by -100.
     */
    private void animateHeaderBack() {
        int height = headerView.getHeight();
        if (height == 0 || (headerPending && height <= maxHeaderHeight)) {
            return;
        }

        scrollingFooter = 0;
        int dt = 0;
        if (headerPending && height > maxHeaderHeight) {
            dt = maxHeaderHeight;
        }
        scroller.startScroll(0, height, 0, dt - height, 400);
        invalidate();
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registering through super leaves the overriding setOnScrollListener free to store the
        // caller's listener, which both scroll callbacks forward to.
        super.setOnScrollListener(this);
        addHeaderView(headerView = new PaddingView(context));

        footerView = new PaddingView(context);
    }

    private void moveFooter(float f) {
        int y = footerView.getBottomMargin() + (int) f;

        footerView.setBottomMargin(y);
    }

    @Override
    public void computeScroll() {
        // Each frame while the scroller runs, its current Y becomes the selected spacer's height,
        // and another frame is scheduled.
        if (scroller.computeScrollOffset()) {
            if (scrollingFooter == 0) {
                headerView.setBottomMargin(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            dispatchScrollUpdate();
        }
        super.computeScroll();
    }

    protected PaddingView getFooterView() {
        return footerView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent, which compares it with getLastVisiblePosition to detect the end
        // of the list.
        this.totalItemCount = totalItemCount;
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lastTouchY == -1) {
            lastTouchY = event.getRawY();
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            float d = event.getRawY() - lastTouchY;
            lastTouchY = event.getRawY();
            // The footer follows the finger only at the last row, and only while it is already
            // stretched or the finger moves up. The drag is divided by 1.2, so a 60 px move upward
            // adds 50 px.
            if (getLastVisiblePosition() == totalItemCount - 1
                    && (footerView.getBottomMargin() > 0 || d < 0)) {
                moveFooter(-d / 1.2f);
            }

            break;

        default:
            // Up, cancel and other actions end the gesture; clearing lastTouchY makes the next
            // event reseed it.
            lastTouchY = -1;
            // check if we need to animate back
            if (getFirstVisiblePosition() == 0) {
                if (headerEnabled && headerView.getHeight() > maxHeaderHeight) {
                    headerPending = true;
                }
                animateHeaderBack();
            }
            if (getLastVisiblePosition() == totalItemCount - 1) {
                animateFooterBack();
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footerAdded keeps later setAdapter calls from attaching the footer a second time.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

}
