/*
 * A GridView that measures to the full height of all its rows, used as a page inside
 * GridViewPager.
 */
package com.melnorix.talkmessage.widget.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // very large AT_MOST height so every row gets measured
        int newSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The incoming height spec is ignored in favour of newSpec; shifting MAX_VALUE right by 2
        // keeps the size within the 30 bits MeasureSpec reserves for it.
        super.onMeasure(widthMeasureSpec, newSpec);
    }

    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
