/*
 * Turns horizontal finger drags over the tab content container into page swipes between adjacent
 * tabs. handleTouch is called for each touch event with the current tab position, detects a
 * horizontal gesture and posts messages to this Handler. handleMessage then has the nested
 * PageSlideHolder pick the neighbouring page, or a lazily inflated placeholder, and moves both
 * pages with the finger. On release, a drag past a quarter of the screen width animates into the
 * neighbour and calls switchTab on the owning activity; otherwise both pages spring back. The
 * touch path, the message handler and the animator callbacks share translationX, downX, isSwiping
 * and isAnimating, and gesture progress is announced through BroadcastHelper intents.
 */
package com.melnorix.talkmessage.mainview.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import app.broadcast.BroadcastHelper;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * <P>描述：底部菜单视图滑动处理类</P>
 */
public class SwipeBackHandler extends Handler {

    /** 内容区域跟随手指滑动 */
    static final int MSG_MOVE_TABS_CONTENT_VIEW = 2;
    /** 开始拖动 */
    static final int MSG_CONTACT_DRAG_START = 1;
    /**
     * Posted when the tracked finger is released mid-drag; handleMessage decides there between
     * springing back and switching tabs.
     */
    static final int MSG_CONTACT_DRAG_END = 3;
    /**
     * Starts the spring-back animation, animateSlide with reverse true.
     */
    static final int MSG_BACK_ANIMATION_START = 4;
    /** 重置底层滑动页 */
    static final int MSG_BACK_ANIMATION_END = 5;
    /**
     * Starts the animation that completes the switch to the adjacent tab.
     */
    static final int MSG_NEXT_ANIMATION_START = 6;
    /**
     * Posted when the switch animation ends; it finalises visibility and calls switchTab.
     */
    static final int MSG_NEXT_ANIMATION_END = 7;


    /** 当前内容是否处于滑动中 */
    private boolean isSwiping;
    /** 当前是否有动画操作 */
    private boolean isAnimating;

    /** 记录当前的水平移动距离 */
    private float translationX = 0.0F;
    /** 记录滑动起始点 */
    private float downX = -1;

    /**
     * Raw screen Y of the down event, used both for the vertical drift check and for the
     * out-of-frame guard on MOVE.
     */
    private float downY;
    /** 内容区域在屏幕上的顶部位置 */
    private int frameTop;
    /**
     * Largest vertical drift seen since the down event; isHorizontalSwipe requires the horizontal
     * distance to reach it.
     */
    private float maxVerticalOffset = 0;
    /** 记录上一次滑动点 */
    private float lastX;
    /** 当前视图索引 */
    private int currentIndex = -1;

    /**
     * Used only to reach a Context for display metrics.
     */
    Window window;
    private PageSlideHolder pageHolder;
    /**
     * Same object as container, used for the on-screen position and height checks in handleTouch.
     */
    private FrameLayout contentFrame;
    private final FrameLayout container;
    /**
     * Placeholder page created on first need by getOrCreateSwipeView; afterwards it is hidden, not
     * removed.
     */
    private View swipeView;

    private MainTabActivity activity;

    /**
     * Handler's no-argument constructor runs implicitly, so messages are handled on the looper of
     * the constructing thread.
     */
    public SwipeBackHandler(Window window, FrameLayout container, MainTabActivity activity) {
        this.window = window;
        this.container = container;
        this.activity = activity;
        contentFrame = container;
        pageHolder = new PageSlideHolder();
    }

    public Context getContext() {
        return window.getContext();
    }

    /**
     * 消息处理
     *
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_CONTACT_DRAG_START:
                break;
            case MSG_MOVE_TABS_CONTENT_VIEW: {
                float currentPointX = msg.getData().getFloat("currentPointX");
                // Content moves only once a neighbour or placeholder page is ready; false means
                // there is no page in that direction, so the drag has no visible effect.
                if (pageHolder.updateAdjacentPage(currentPointX)) {
                    moveContent(currentPointX);
                }
                break;
            }
            case MSG_CONTACT_DRAG_END: {
                int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                // translationX stays 0 when no MOVE message moved the content, for instance when
                // updateAdjacentPage kept returning false.
                if (translationX == 0) {
                    // 未发生滑动
                    if (container.getChildCount() >= 3) {
                        pageHolder.resetPages();
                    }
                    return;
                }
                // 超过四分之一宽度则切换，否则回弹
                if (Math.abs(translationX) > contentWidth / 4) {
                    sendEmptyMessage(MSG_NEXT_ANIMATION_START);
                } else {
                    sendEmptyMessage(MSG_BACK_ANIMATION_START);
                }

                break;
            }
            case MSG_BACK_ANIMATION_START:
                animateSlide(true);
                break;
            // 动画结束
            case MSG_BACK_ANIMATION_END: {
                translationX = 0;
                isSwiping = false;
                // Makes the current page visible and hides the incoming one before resetPages,
                // because resetPages clears swipingView and togglePageVisibility does nothing
                // without it.
                pageHolder.togglePageVisibility(true);
                pageHolder.resetPages();
                Intent intent = new Intent("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
                intent.putExtra("BASE_VIEW_MOTION_EVENT_ACTION_CANCELED_KEY", true);
                BroadcastHelper.getInstance().sendBroadcast(intent);
                break;
            }
            case MSG_NEXT_ANIMATION_START:
                animateSlide(false);
                break;
            // 动画结束
            case MSG_NEXT_ANIMATION_END: {
                // Leaves the incoming page visible and hides the old one; this must come before
                // resetPages, which nulls swipingView.
                pageHolder.togglePageVisibility(false);
                pageHolder.resetPages();
                // Clearing isAnimating here lets handleTouch process events again after a switch.
                isAnimating = false;
                // adjacentIndex was set by updateAdjacentPage and is not touched by resetPages, so
                // it still names the target tab.
                activity.switchTab(pageHolder.getAdjacentIndex());
                Intent intent = new Intent("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
                intent.putExtra("BASE_VIEW_MOTION_EVENT_ACTION_SLIDE_FINISHED_KEY", true);
                BroadcastHelper.getInstance().sendBroadcast(intent);
                hideSwipeView();
                break;
            }
        }
    }
    /**
     * Inflates the placeholder layout once and appends it to the container, so later child counts
     * and child loops include it.
     */
    private View getOrCreateSwipeView() {
        if (swipeView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            swipeView = UiUtils.inflateViewFromInflater(inflater, R.layout.loading_page_layout);
            container.addView(swipeView);
        }
        return swipeView;
    }

    private void hideSwipeView() {
        if(swipeView != null){
            swipeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the swipe consumes the event. Every call first records position as the
     * current tab index used to find the current page, and while an animation runs all events are
     * consumed with no other effect.
     */
    public boolean handleTouch(MotionEvent event, int position){
        currentIndex = position;
        if (isAnimating) {
            return true;
        }
        final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        // Index of the pointer this event concerns; for POINTER_UP it tells which finger was
        // lifted.
        final int index = event.getActionIndex();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:{
                int[] location = new int[2];
                // The screen Y of the frame's top lets the down point be compared with the frame
                // height on MOVE.
                contentFrame.getLocationOnScreen(location);
                frameTop = location[1];
                isSwiping = false;
                translationX = 0.0F;
                // lastX starts at downX, so the first offset in moveContent is measured from the
                // down point.
                lastX = downX = event.getRawX();
                downY = event.getRawY();
                maxVerticalOffset = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // 未测量完成
                if (contentFrame.getHeight() <= downY - frameTop) {
                    return false;
                }
                // Detection happens once per drag; the broadcast with UP_KEY false tells listeners
                // that a horizontal drag began.
                if (!isSwiping && isHorizontalSwipe(event)) {
                    isSwiping = true;
                    sendEmptyMessage(MSG_CONTACT_DRAG_START);
                    Intent intent = new Intent("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
                    intent.putExtra("BASE_VIEW_MOTION_EVENT_ACTION_UP_KEY", false);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
                if (isSwiping) {
                    // 只处理第一个手指的动作
                    if (index == 0) {
                        // Each move is handed to handleMessage in a bundle instead of being
                        // applied here.
                        final Message msg = obtainMessage();
                        final Bundle bundleOrigin = new Bundle();
                        bundleOrigin.putFloat("currentPointX", event.getRawX());
                        msg.what = MSG_MOVE_TABS_CONTENT_VIEW;
                        msg.setData(bundleOrigin);
                        sendMessage(msg);
                    }
                    // Moves during a drag are consumed even when no message is posted for them.
                    return true;
                }

                break;
            // No break follows this block, so UP continues into the release handling below.
            case MotionEvent.ACTION_UP: {
                // Checked at the up position, so the UP_KEY true broadcast goes out only for a
                // gesture that still counts as horizontal when it ends.
                if(isHorizontalSwipe(event)){
                    Intent intent = new Intent("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
                    intent.putExtra("BASE_VIEW_MOTION_EVENT_ACTION_UP_KEY", true);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
                // Only the pointer at index 0 ends the drag; lifting another finger keeps the drag
                // going but the event is still consumed.
                if (isSwiping && index == 0) {
                    isSwiping = false;
                    sendEmptyMessage(MSG_CONTACT_DRAG_END);
                    return true;
                } else if (isSwiping) {
                    return true;
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (isSwiping) {
                    return true;
                }
                break;
            }
            default:
                // Any other action ends the swipe state without posting a message.
                isSwiping = false;
                break;
        }

        return false;
    }

    private boolean isHorizontalSwipe(MotionEvent event){
        // The peak is kept: after 30 px of vertical drift, a later position 25 px sideways fails
        // even if the finger is back on the down row, while 40 px sideways passes if it also
        // exceeds 10 dp.
        float verticalOffset = Math.abs(downY - event.getRawY());
        if (verticalOffset > maxVerticalOffset) {
            maxVerticalOffset = verticalOffset;
        }
        return maxVerticalOffset <= Math.abs(downX - event.getRawX())
                && Math.abs(downX - event.getRawX()) > UiUtils.dpToPx(10.0F);
    }

    /**
     * 执行内容区域的水平移动
     */
    private synchronized void moveContent(float currentPointX) {
        int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        View swipingView = pageHolder.swipingView;
        View currentScrollerView = pageHolder.findCurrentPage();
        // Without both pages the drag is abandoned through the same cleanup as a finished
        // spring-back.
        if (swipingView == null || currentScrollerView == null) {
            sendEmptyMessage(MSG_BACK_ANIMATION_END);
            return;
        }

        float offset = currentPointX - lastX;
        lastX = currentPointX;
        // translationX adds up the steps from lastX, so it equals the current X minus downX.
        translationX = translationX + offset;

        // The incoming page sits one width beside the current one: with width 1080, translationX
        // 200 (dragging right) puts it at -880, and -200 (dragging left) puts it at 880.
        boolean toRight = currentPointX > downX;
        swipingView.setX(toRight ? translationX - contentWidth : translationX + contentWidth);
        currentScrollerView.setX(translationX);
    }

    /**
     * 动画主操作，负责完成滑动到恢复的动画效果
     *
     * @param reverse 是否是处理反向动画
     */
    private void animateSlide(final boolean reverse) {
        final View swipingView = pageHolder.swipingView;
        final View currentPage = pageHolder.findCurrentPage();
        if (swipingView == null || currentPage == null) {
            return;
        }
        int contentWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // 滑动视图和当前视图各一个平移动画
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2);

        // The incoming page starts one width beside the current offset, as in moveContent. It ends
        // at 0 when switching, or off-screen at minus or plus the width when springing back. With
        // width 1080 and translationX 300, a switch runs from -780 to 0 and a spring-back from
        // -780 to -1080.
        ObjectAnimator animator1 = new ObjectAnimator();
        animator1.setInterpolator(interpolator);
        animator1.setProperty(View.TRANSLATION_X);
        animator1.setFloatValues(
                translationX > 0 ? translationX - contentWidth : translationX + contentWidth
                , reverse? ((translationX > 0) ? -contentWidth : contentWidth) : 0);
        animator1.setTarget(swipingView);



        // The current page runs from translationX to the full width in the drag direction when
        // switching, or back to 0 otherwise: with translationX 300, from 300 to 1080 or from 300
        // to 0.
        ObjectAnimator animator2 = new ObjectAnimator();
        animator2.setInterpolator(interpolator);
        animator2.setProperty(View.TRANSLATION_X);
        animator2.setFloatValues(translationX,
                !reverse ? (translationX > 0 ? contentWidth : -contentWidth) : 0);
        animator2.setTarget(currentPage);

        final AnimatorSet animatorSet = new AnimatorSet();
        // Switching takes 300 ms and springing back 150 ms, both with a decelerate factor of 2.
        animatorSet.setDuration(!reverse ? 300 : 150);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A spring-back cleans up here: the incoming page is hidden and both pages go back
                // to x 0 before BACK_ANIMATION_END resets state. A switch leaves cleanup to
                // NEXT_ANIMATION_END.
                if (reverse) {
                    isAnimating = false;
                    swipingView.setVisibility(View.GONE);
                    swipingView.setX(0);
                    currentPage.setX(0);
                    hideSwipeView();
                    sendEmptyMessage(MSG_BACK_ANIMATION_END);
                } else {
                    sendEmptyMessage(MSG_NEXT_ANIMATION_END);
                }
            }
        });
        animatorSet.start();
        // Set after start; from here handleTouch consumes every event until an end path clears the
        // flag.
        isAnimating = true;
    }

    /**
     * 滑动页面控制，轮转缓存内的2个视图
     * 1.初始化：设置滑动视图为空，展示中视图可见，另一个视图不可见
     * 2.左右滑动：替换滑动视图，并跟随手指移动，展示中视图也跟随手指移动
     * 3.回弹：滑动视图由手指处移动回滑动起始点，展示视图同样移动回至起始点
     * 4.切换：重置视图相关位置和视图控制，完成滑动视图切换。设置展示中视图对应的主菜单和位置索引
     */
    class PageSlideHolder {

        /**
         * 滑动中的视图
         */
        private ViewGroup swipingView;
        /**
         * 相邻视图索引
         */
        private int adjacentIndex = -1;

        /**
         * Returns the first child whose integer tag under R.id.container equals currentIndex, or
         * null when none matches, which includes a currentIndex of -1.
         */
        private View findCurrentPage() {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int index = -1;
                Object tag = container.getChildAt(i).getTag(R.id.container);
                if (tag instanceof Integer) {
                    index = (Integer) tag;
                }
                if (index > -1 && index == currentIndex) {
                    return container.getChildAt(i);
                }
            }
            return null;
        }

        /**
         * 更新相邻视图
         *
         * @param currentPointX 当前滑动到的位置
         * @return true：相邻视图更新完成；false：相邻视图更新失败
         */
        private boolean updateAdjacentPage(float currentPointX) {
            int childCount = SwipeBackHandler.this.container.getChildCount();
            // 无视图情况
            if (childCount == 0) {
                swipingView = null;
                return false;
            }
            View currentView = findCurrentPage();
            View lastSwipingView = swipingView;
            boolean isChangedSwipingPage = false;
            for (int i = 0; i < childCount; i++) {
                ViewGroup child = (ViewGroup) SwipeBackHandler.this.container.getChildAt(i);
                int index = -1;
                Object tab = child.getTag(R.id.container);
                if (tab instanceof Integer) {
                    index = (Integer) tab;
                }
                // 相邻索引内存在记录的视图
                if (index > -1) {
                    // With the finger left of downX, the child tagged currentIndex + 1 becomes the
                    // incoming page; with the finger right of it, the child tagged currentIndex -
                    // 1. The upper bound compares the index with the child count.
                    if (SwipeBackHandler.this.downX > currentPointX && (index == currentIndex + 1 && currentIndex + 1 < childCount)) {
                        // 右滑
                        swipingView = child;
                        adjacentIndex = index;
                        isChangedSwipingPage = true;
                        continue;
                    } else if (SwipeBackHandler.this.downX < currentPointX && (index == currentIndex - 1 &&  currentIndex - 1 > -1)) {
                        // 左滑
                        swipingView = child;
                        adjacentIndex = index;
                        isChangedSwipingPage = true;
                        continue;
                    }
                }
                // 非滑动视图隐藏处理
                if (currentView != child && child != swipeView && child.getVisibility() != View.GONE) {
                    child.setVisibility(View.GONE);
                }
            }
            // 切换重置原滑动视图
            if (lastSwipingView != null && lastSwipingView != swipingView) {
                lastSwipingView.setX(0);
                lastSwipingView.setVisibility(View.GONE);
            }

            if (!isChangedSwipingPage) {
                // 边界滑动视图
                if (SwipeBackHandler.this.downX < currentPointX) {
                    // Dragging right from index 0 or below has no page to show, so nothing moves.
                    if (currentIndex <= 0 ) {
                        // 最左边 无需创建
                        return false;
                    }
                    swipingView = (ViewGroup) getOrCreateSwipeView();
                    adjacentIndex = currentIndex - 1;
                } else {
                    // Dragging left from index 2 or above likewise gets no placeholder.
                    if (currentIndex >= 2) {
                        return false;
                    }
                    swipingView = (ViewGroup) getOrCreateSwipeView();
                    adjacentIndex = currentIndex + 1;
                }
            } else {
                // 隐藏固定加载动画视图
                hideSwipeView();
            }
            // swipingView is non-null here, since each path that leaves it null returns false
            // before this point.
            if (swipingView.getVisibility() != View.VISIBLE) {
                swipingView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        public int getAdjacentIndex() {
            return adjacentIndex;
        }

        /**
         * 重置滑动相关视图的位置
         */
        private void resetPages() {
            // There is nothing to reset when no drag picked an incoming page.
            if (swipingView == null) {
                return;
            }
            swipingView.setX(0);
            View currentView = findCurrentPage();
            if (currentView != null) {
                currentView.setX(0);
            }
            // Cleared before the loop, so togglePageVisibility and animateSlide find no incoming
            // page until updateAdjacentPage runs again.
            swipingView = null;
            hideSwipeView();
            // 重置其他缓存视图的位置
            int childCount = SwipeBackHandler.this.container.getChildCount();
            // 无视图情况
            if (childCount == 0) {
                return;
            }
            for (int i = 0; i < childCount; i++) {
                ViewGroup child = (ViewGroup) SwipeBackHandler.this.container.getChildAt(i);
                int index = -1;
                Object tab = child.getTag(R.id.container);
                if (tab instanceof Integer) {
                    index = (Integer) tab;
                }
                // 非当前内容区域的视图
                if (index > -1 && index != currentIndex) {
                    child.setX(0);
                }
            }

        }

        /**
         * 展示视图和滑动视图显示切换
         *
         * @param changeSwipeState true：展示视图可见，滑动视图不可见<br/>false：展示视图不可见，滑动视图可见
         */
        private void togglePageVisibility(boolean changeSwipeState) {
            View currentView = findCurrentPage();
            if (swipingView == null || currentView == null) {
                return;
            }
            swipingView.setVisibility(changeSwipeState ? View.GONE : View.VISIBLE);
            currentView.setVisibility(changeSwipeState ? View.VISIBLE : View.GONE);
        }

    }
}
