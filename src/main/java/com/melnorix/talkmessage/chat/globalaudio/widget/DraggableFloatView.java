/*
 * Hosts a content view in its own window, added straight to the WindowManager at a given pixel
 * position, and lets the user drag that window or tap it. While touch is enabled, the view takes
 * every touch from its children. A press records the finger position, moves past the touch slop
 * reposition the window so its centre follows the finger, and a release within the slop is
 * reported as a click to the listener. addToWindow and removeFromWindow attach and detach the
 * window and report whether they did so.
 */
package com.melnorix.talkmessage.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.utils.StatusBarUtils;

import com.lanvevo.android.cache.ContextUtils;

public class DraggableFloatView extends LinearLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int statusBarOffset;
    private float downRawX;
    private float downRawY;
    /**
     * When false, touches reach the child views instead of this view's drag handling.
     */
    private boolean touchEnabled = true;
    private OnFloatViewClickListener clickListener;

    public DraggableFloatView(Context context, int xPos, int yPos, View view) {
        super(context);
        initWindowParams(view, xPos, yPos);
    }

    private void initWindowParams(View view, int windowPosX, int windowPosY) {
        statusBarOffset = StatusBarUtils.getStatusBarHeight();
        windowManager = (WindowManager) ContextUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.x = windowPosX;
        layoutParams.y = windowPosY;
        // A null content view leaves the window empty.
        if (view != null) {
            addView(view);
        }
    }

    private boolean isBeyondTouchSlop(float offsetX, float offsetY) {
        return Math.abs(offsetX) > ViewConfiguration.getTouchSlop() || Math.abs(offsetY) > ViewConfiguration.getTouchSlop();
    }

    public boolean addToWindow() {
        if (windowManager != null) {
            // Before API 19, isAttachedToWindow is unavailable, so the parent is checked instead
            // and any failure from addView yields false. This branch also returns true when the
            // view was already added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    if (getParent() == null) {
                        windowManager.addView(DraggableFloatView.this, layoutParams);
                    }
                } catch (Exception exception) {
                    return false;
                }
                return true;
            } else {
                // On API 19 and later, true means the view was just added. An already attached
                // view gives false, and exceptions from addView are not caught.
                if (!isAttachedToWindow()) {
                    windowManager.addView(DraggableFloatView.this, layoutParams);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeFromWindow() {
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    // Removal mirrors adding: the older path removes the view immediately and
                    // returns true even if nothing was attached.
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(DraggableFloatView.this);
                    }
                } catch (Exception exception) {
                    return false;
                }
                return true;
            } else {
                if (isAttachedToWindow()) {
                    windowManager.removeView(DraggableFloatView.this);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends the whole gesture to onTouchEvent.
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are stored already converted to window coordinates, so later moves
                // compare like with like.
                downRawX = computeOffsetX(event);
                downRawY = computeOffsetY(event);
                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = computeOffsetX(event);
                float upRawY = computeOffsetY(event);
                // The release counts as a drag when either axis moved past the slop from the press
                // position; otherwise it counts as a click.
                if (isBeyondTouchSlop(upRawY - downRawY, upRawX - downRawX)) {
                    windowManager.updateViewLayout(DraggableFloatView.this, layoutParams);
                } else {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveRawX = computeOffsetX(event);
                float moveRawY = computeOffsetY(event);
                // Each move is measured from the press, not from the last move, so the window
                // follows only while the finger is past the slop from the press point.
                if (isBeyondTouchSlop(moveRawY - downRawY, moveRawX - downRawX)) {
                    layoutParams.x = (int) moveRawX;
                    layoutParams.y = (int) moveRawY;
                    windowManager.updateViewLayout(DraggableFloatView.this, layoutParams);
                }
                return true;
            default:
                break;
        }
        // Other actions, such as cancel, are not consumed.
        return false;
    }

    private float computeOffsetX(MotionEvent event) {
        // Gives the left edge that puts the view's centre under the finger: a raw x of 300 with
        // width 100 gives 250.
        return event == null ? 0 : (int) event.getRawX() - getMeasuredWidth() / 2;
    }

    private float computeOffsetY(MotionEvent event) {
        // Also removes the status bar height: a raw y of 500, height 80 and a status bar of 60
        // give 500 - 40 - 60 = 400.
        return event == null ? 0 : (int) event.getRawY() - getMeasuredHeight() / 2 - statusBarOffset;
    }

    public void setFloatViewClickListener(OnFloatViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setIsAllowTouch(boolean enabled) {
        touchEnabled = enabled;
    }
    public interface OnFloatViewClickListener {
        void onClick();
    }
}
