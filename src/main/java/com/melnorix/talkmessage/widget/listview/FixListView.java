/*
 * ListView that caps its own height: onMeasure swaps the parent's height spec for an AT_MOST limit
 * of listViewHeight. The list is then at most that tall, but can still shrink to fit fewer rows.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.melnorix.talkmessage.utils.UiUtils;

public class FixListView extends PagingListView {
    /**
     * 要显示的ListView的高度，-1表示不定高，随数据自适应
     */
    private int listViewHeight = UiUtils.dpToPx(168);
    public FixListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public int getListViewHeight() {
        return listViewHeight;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only values above -1 replace the spec, so -1 keeps the parent's spec; the default 168dp
        // caps the list at 504 px on a density-3 screen.
        int expandSpec = heightMeasureSpec;
        if (listViewHeight > -1) {
            expandSpec = MeasureSpec.makeMeasureSpec( 
                    listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }
    
}
