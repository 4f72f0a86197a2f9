/*
 * Animates a floating view in and out by stepping its top and left margins, and those of its
 * parent layout, once every 20 ms on the main thread. show and hide record the parent, then
 * startShow or startHide store the target, reset step and cancel any pending task, so only one
 * direction runs at a time. Each task reposts itself until the target's margin reaches its bound
 * or the target stops being visible. Both views must carry FrameLayout.LayoutParams, or the casts
 * in the tasks fail.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.cache.MainThread;

import com.melnorix.talkmessage.utils.UiUtils;

public class FloatingViewAnimator {

    /**
     * Bounds in pixels: the target grows to maxMargin on show and shrinks to 0 on hide. The parent
     * is set to endMargin when it passes maxMargin, and to minMargin when it drops below zero.
     */
    private int maxMargin = UiUtils.dpToPx(8f);
    private int minMargin = UiUtils.dpToPx(4f);
    private int endMargin = UiUtils.dpToPx(12f);
    /**
     * Pixels per frame, not dp. Example: at density 2, maxMargin is 16 px, so showing from 0 takes
     * four frames: 4, 8, 12, 16.
     */
    private int step = 4;

    private View targetView;
    private ViewGroup parentLayout;

    private void startShow(View targetView) {
        this.targetView = targetView;
        this.step = 4;
        // Removing both tasks before posting stops a running show from competing with a new hide.
        cancelAnimations();
        MainThread.postRunnableDelayed(showTask, 20);
    }

    private void startHide(View targetView) {
        this.targetView = targetView;
        this.step = 4;
        cancelAnimations();
        MainThread.postRunnableDelayed(hideTask, 20);
    }

    public void show(View targetView, RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
        startShow(targetView);
    }

    public void hide(View targetView, RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
        startHide(targetView);
    }

    // Grows the margins by one step every 20 ms until maxMargin is reached.
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (targetView == null) {
                return;
            }
            // If the target is not visible, the loop ends without reposting; it needs another show
            // call to restart.
            if (targetView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
                int margin = layoutParams.topMargin;
                if (margin < maxMargin) {
                    margin = margin + step;
                    if (margin > maxMargin) {
                        margin = maxMargin;
                    }
                    layoutParams.topMargin = margin;
                    layoutParams.leftMargin = margin;
                    targetView.setLayoutParams(layoutParams);
                    // The parent moves by the same step. Once it passes maxMargin it is set to
                    // endMargin, which is larger, so it stays there. Example at density 2: 16 + 4
                    // = 20 > 16, so it becomes 24.
                    int parentMarginTemp = parentParams.topMargin;
                    parentMarginTemp += step;
                    if (parentMarginTemp > maxMargin) {
                        parentMarginTemp = endMargin;
                    }
                    parentParams.topMargin = parentMarginTemp;
                    parentParams.leftMargin= parentMarginTemp;
                    parentLayout.setLayoutParams(parentParams);
                    MainThread.postRunnableDelayed(this, 20);
                }
            }
        }
    };

    // Shrinks the margins by one step every 20 ms until they reach zero.
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (targetView == null) {
                return;
            }
            if (targetView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
                int margin = layoutParams.topMargin;
                // Runs until the target margin is clamped to 0. The parent margin falls by step,
                // but if it goes negative it is set to minMargin instead of 0. Example: 2 - 4 =
                // -2, so it becomes minMargin.
                if (margin > 0) {
                    margin = margin - step;
                    if (margin < 0) {
                        margin = 0;
                    }
                    layoutParams.topMargin = margin;
                    layoutParams.leftMargin = margin;
                    targetView.setLayoutParams(layoutParams);
                    int parentMarginTemp = parentParams.topMargin;
                    parentMarginTemp = parentMarginTemp - step;
                    if (parentMarginTemp < 0) {
                        parentMarginTemp = minMargin;
                    }
                    parentParams.topMargin = parentMarginTemp;
                    parentParams.leftMargin = parentMarginTemp;
                    parentLayout.setLayoutParams(parentParams);
                    MainThread.postRunnableDelayed(this, 20);
                }
            }
        }
    };

    /**
     * Stops any pending frame; the margins stay where the last frame left them.
     */
    public void cancelAnimations() {
        MainThread.removeRunnable(hideTask);
        MainThread.removeRunnable(showTask);
    }
}
