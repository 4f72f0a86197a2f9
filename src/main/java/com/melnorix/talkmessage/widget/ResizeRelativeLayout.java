/*
 * Works out whether the soft keyboard is up by measuring how far the window's visible frame falls
 * short of the display height. It reports shown or hidden to one registered listener at the start
 * of each measure pass, before the normal RelativeLayout measuring runs.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.log.AsyncLog;

public class ResizeRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private OnSoftKeyboardListener softKeyboardListener;
    /**
     * Pixels hidden below the visible frame; each onMeasure rewrites this before the listener is
     * told.
     */
    private int keyboardHeight;

    /**
     * Callbacks come on every measure pass, not only when the state flips, so a receiver may get
     * the same one many times in a row.
     */
    public interface OnSoftKeyboardListener {
        void onSoftKeyboardShown();
        void onSoftKeyboardHidden();
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The keyboard height is the display height minus the bottom of the visible window frame, e.g.
     * 1920 - 1100 = 820 px. It is computed at every measure pass.
     */
    private void computeKeyboardHeight() {
        Rect r = new Rect();
        this.getWindowVisibleDisplayFrame(r);
        keyboardHeight = this.getResources().getDisplayMetrics().heightPixels - r.bottom;
    }


    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        if (view.getId() > 0) {
            view.getLayoutParams();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout exceptions are logged instead of thrown, so they do not propagate out of this
        // parent.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        computeKeyboardHeight();
        if (softKeyboardListener != null) {
            // This is a raw pixel threshold: 820 px hidden counts as shown, while 0 or a small
            // inset such as 120 px counts as hidden.
            if (keyboardHeight > 400) {
                softKeyboardListener.onSoftKeyboardShown();
            } else {
                softKeyboardListener.onSoftKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.softKeyboardListener = listener;
    }
}
