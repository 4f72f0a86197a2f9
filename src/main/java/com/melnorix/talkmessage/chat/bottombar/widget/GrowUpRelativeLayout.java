/*
 * RelativeLayout whose measured height is capped at maxHeight (196 dp) by turning the height spec
 * into AT_MOST, and whose layout height can be set from a content height plus a keyboard threshold
 * dimension. Styled attributes are read only by the two-argument constructor.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * 可以设置最大高度的RelativeLayout
 *
 */

public class GrowUpRelativeLayout extends RelativeLayout {

    /**
     * Cap in pixels used by onMeasure; a value of -1 or below would turn the cap off.
     */
    private int maxHeight = UiUtils.dpToPx(196);

    public GrowUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

    }

    /**
     * Skips readAttributes, unlike the two-argument constructor.
     */
    public GrowUpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GrowUpRelativeLayout);
        // 读取到的值未被使用
        typedArray.getDimensionPixelOffset(0, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the content be shorter than maxHeight but never taller; the height spec
        // from the parent is discarded.
        if (maxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public void setIsGrowUp(boolean isGrowUp) {
    }

    /**
     * The view must already have LayoutParams, meaning it has been added to a parent, or
     * getLayoutParams returns null. Adds the detect_keyboard_min_threshold dimension to the given
     * height and requests a new layout.
     */
    public void setContentHeight(int height) {

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height + getContext().getResources().getDimensionPixelOffset(R.dimen.detect_keyboard_min_threshold);
        requestLayout();
    }


}
