/*
 * ScrollView whose height is capped by an AT_MOST measure spec while resize is on, with the cap
 * starting from the soft-input height read through AppPreferences.
 */
package com.melnorix.talkmessage.chat.bottombar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanvevo.android.cache.AppPreferences;

/**
 * 可以设置最大高度的ScrollView
 */

public class MaxHeightScrollView extends ScrollView {

    private int viewHeight = AppPreferences.getSoftInputHeight(640);
    private boolean resize = true;


    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // set the max height
        if ((viewHeight > -1) && resize) {
            // Needs both a non-negative viewHeight and resize set to true; otherwise the parent's
            // spec passes through unchanged, so setResize(false) lets the view take whatever
            // height it is given.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure; neither this setter nor setViewHeight requests a layout.
     */
    public void setResize(boolean resize) {
        this.resize = resize;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }


}
