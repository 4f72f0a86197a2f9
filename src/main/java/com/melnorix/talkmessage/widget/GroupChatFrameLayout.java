/*
 * Watches touches that begin in a band at the top edge and turns vertical swipes there into
 * showing or hiding a drawer view, reporting each change to a DrawerLayout.DrawerListener.
 * onInterceptTouchEvent records the down point and, on move, checks that the gesture is mostly
 * vertical before calling toggleDrawer. It takes the gesture from the children on a qualifying
 * downward swipe, or on an upward one while the drawer is shown. The back key goes to the hosting
 * activity.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * 群聊根视图
 */
public final class GroupChatFrameLayout extends FrameLayout {
    /**
     * Down point of the current gesture; set to -1 on up or cancel.
     */
    private float downX;
    private float downY;
    /**
     * Largest horizontal drift, 25dp, still accepted as a vertical swipe.
     */
    private float horizontalSlop;
    private int touchSlop;
    /**
     * Smallest vertical travel, 15dp, before a swipe counts.
     */
    private float minVerticalSwipe;

    private View drawerView;
    private VelocityTracker velocityTracker = null;
    private DrawerLayout.DrawerListener drawerListener = null;
    /** 作为DrawerLayout监听时手势识别区域 */
    private int edgeSize = 0;
    /**
     * True only for a gesture whose down point lay within edgeSize of the top.
     */
    private boolean edgeSwipe = false;

    public GroupChatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    private void initDimensions(final Context context) {
        final ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        horizontalSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25, context.getResources().getDisplayMetrics());
        minVerticalSwipe = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
                        .getDisplayMetrics());
    }

    /**
     * A downward swipe makes a gone drawer visible; an upward swipe hides a shown one; any other
     * case does nothing. With no drawer view set, nothing happens.
     */
    private void toggleDrawer(boolean slideDown) {
        if (drawerView == null) {
            return;
        }

        if (isViewShown(drawerView)) {
            if (!slideDown) {
                openDrawer(drawerView);
            }
        } else {
            if (slideDown) {
                closeDrawer(drawerView);
            }
        }
    }

    /**
     * Hides the view and reports it to the listener as closed with slide offset 0.
     */
    public void openDrawer(final View drawerView) {
        UiUtils.setGone(drawerView);
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(drawerView);
            drawerListener.onDrawerSlide(drawerView, 0f);
        }
    }

    public boolean isViewShown(View view) {
        return view.getVisibility() != View.GONE;
    }

    /**
     * Shows the view and reports it to the listener as opened with slide offset 1.
     */
    public void closeDrawer(final View drawerView) {
        UiUtils.setVisible(drawerView);
        if (drawerListener != null) {
            drawerListener.onDrawerOpened(drawerView);
            drawerListener.onDrawerSlide(drawerView, 1.0f);
        }
    }

    @SuppressLint("Recycle")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 识别从视图顶部边缘区域开始的竖直滑动
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);
            edgeSwipe = false;
            downX = ev.getX();
            downY = ev.getY();
            // The edge size is read from resources on the first down event and cached.
            if (edgeSize <= 0) {
                edgeSize = (int) getResources().getDimension(
                        R.dimen.edge_size_for_drawer_content);
            }
            if (downY < edgeSize) {
                edgeSwipe = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (edgeSwipe) {
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                final float dx = ev.getX() - downX;
                final float dy = ev.getY() - downY;

                final float abx = Math.abs(dx);
                final float aby = Math.abs(dy);
                // Needs horizontal drift under 25dp, over 15dp vertically, and vertical travel
                // beyond the system touch slop; e.g. dx 10dp with dy 30dp qualifies, while dx 30dp
                // does not.
                if (abx < horizontalSlop && aby > minVerticalSwipe
                        && (dy > touchSlop || dy < -touchSlop)) {
                    // 保证成竖直方向的滑动，且达到垂直阀值且垂直方向上达到矫正阀值
                    if (dy > touchSlop) {
                        // 向下滑动
                        toggleDrawer(true);
                        return true;
                    } else if (dy < -touchSlop) {
                        if (drawerView != null && isViewShown(drawerView)) {
                            toggleDrawer(false);
                            return true;
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            downX = -1;
            downY = -1;
            edgeSwipe = false;
            break;
        default:
            break;
        }
        // The superclass result is discarded; events are intercepted only by the returns above.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The context must be a ShanLiaoActivity, otherwise the cast throws on the back key.
            ShanLiaoActivity topBar = (ShanLiaoActivity) getContext();
            topBar.onBackPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Only stores the view; touches are still passed on until a swipe qualifies.
     */
    public void setDrawerViewWithoutIntercepting(final View view) {
        drawerView = view;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker is recycled when the view detaches; the next down event obtains a new one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
