/*
 * List that turns off pull-to-refresh, starts its footer loading state on creation, and measures
 * tall enough to show every row.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import app.log.AsyncLog;

import com.melnorix.talkmessage.widget.maxwin.XListView;

public class MaxValueListView extends XListView {

    public MaxValueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setPullRefreshEnable( false );
        startFooterLoading();
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec, so AT_MOST lets the list reach its full content height; any exception
            // thrown while measuring is logged and dropped.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec( 
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } catch (Exception e) {
            AsyncLog.debug( e.getMessage() );
        }
    }
    
    public MaxValueListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setPullRefreshEnable( false );
        startFooterLoading();
    }

}
