/*
 * Container that measures its children with its own specs and centers only the first child within
 * its measured area; other children are measured but never laid out.
 */
package com.melnorix.talkmessage.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.log.AsyncLog;

public class FullScreenImageView extends ViewGroup {

    private View child;

    private int childWidth;
    private int childHeight;

    public FullScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (child != null) {
                // Offsets can be negative: a 1200px-wide child in a 1080px box gets cl = -60, so
                // equal parts are cut off on both sides.
                int cl = (width - childWidth) / 2;
                int ct = (height - childHeight) / 2;
                child.layout(cl, ct, cl + childWidth, ct + childHeight);
            }
        } catch (Exception e) {
            // Layout errors are logged rather than thrown.
            AsyncLog.exception(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 子窗口适应容器窗口
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Only child 0 is tracked; its measured size is cached here for onLayout.
        child = getChildAt(0);
        if (child != null) {
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
